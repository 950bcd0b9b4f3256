// Stand-in for Tencent TUIKit: ConversationManagerKit, here only its unread-count watchers, fed from
// the IM SDK's conversation manager. After a new V2TIMManager.initSDK the watchers of the earlier
// session are dropped on the next add.
package com.tencent.qcloud.tim.uikit.modules.conversation

import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager

class ConversationManagerKit private constructor() {
    /** Told the total number of unread messages whenever it changes. */
    interface MessageUnreadWatcher {
        fun updateUnread(count: Int)
    }

    private val watchers = ArrayList<MessageUnreadWatcher>()
    private var session = -1
    private val forwarder = object : V2TIMConversationListener() {
        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            watchers.toList().forEach { it.updateUnread(totalUnreadCount.toInt()) }
        }
    }

    companion object {
        private val shared by lazy { ConversationManagerKit() }

        @JvmStatic
        fun getInstance(): ConversationManagerKit = shared
    }

    private fun attach() {
        if (session == V2TIMManager.getInstance().session) return
        session = V2TIMManager.getInstance().session
        watchers.clear()
        V2TIMManager.getConversationManager().addConversationListener(forwarder)
    }

    /** Adds [watcher] and tells it the current total at once. */
    fun addUnreadWatcher(watcher: MessageUnreadWatcher) {
        attach()
        if (watcher in watchers) return
        watchers.add(watcher)
        watcher.updateUnread(V2TIMManager.getConversationManager().totalUnreadCount.toInt())
    }
}
