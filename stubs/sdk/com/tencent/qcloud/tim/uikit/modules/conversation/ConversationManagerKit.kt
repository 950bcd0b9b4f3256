// Stand-in for Tencent TUIKit: ConversationManagerKit, here only its unread-count watchers, fed from
// the IM SDK's conversation manager.
package com.tencent.qcloud.tim.uikit.modules.conversation

import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager

class ConversationManagerKit private constructor() {
    /** Told the total number of unread messages whenever it changes. */
    interface MessageUnreadWatcher {
        fun updateUnread(count: Int)
    }

    private val watchers = ArrayList<MessageUnreadWatcher>()
    private var unreadTotal = V2TIMManager.getConversationManager().totalUnreadCount.toInt()

    init {
        V2TIMManager.getConversationManager().addConversationListener(object : V2TIMConversationListener() {
            override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
                unreadTotal = totalUnreadCount.toInt()
                watchers.toList().forEach { it.updateUnread(unreadTotal) }
            }
        })
    }

    companion object {
        private val shared by lazy { ConversationManagerKit() }

        @JvmStatic
        fun getInstance(): ConversationManagerKit = shared
    }

    /** Adds [watcher] and tells it the current total at once. */
    fun addUnreadWatcher(watcher: MessageUnreadWatcher) {
        if (watcher in watchers) return
        watchers.add(watcher)
        watcher.updateUnread(unreadTotal)
    }

    fun removeUnreadWatcher(watcher: MessageUnreadWatcher) {
        watchers.remove(watcher)
    }

    fun getUnreadTotal(): Int = unreadTotal
}
