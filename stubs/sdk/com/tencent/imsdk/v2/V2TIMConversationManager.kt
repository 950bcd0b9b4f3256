// Stand-in for the Tencent IM SDK (V2 API): the conversation manager, keeping the logged-in user's
// conversations in memory.
package com.tencent.imsdk.v2

class V2TIMConversationManager internal constructor() {
    private val conversations = LinkedHashMap<String, V2TIMConversation>()
    private val listeners = ArrayList<V2TIMConversationListener>()

    /** The kept conversations, the most recently active first. */
    val conversationList: List<V2TIMConversation>
        get() = conversations.values.reversed()

    val totalUnreadCount: Long
        get() = conversations.values.sumOf { it.unreadCount.toLong() }

    fun addConversationListener(listener: V2TIMConversationListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    /** Removes the conversation (e.g. "c2c_42"); reports ERR_INVALID_CONVERSATION when there is none. */
    fun deleteConversation(conversationID: String, callback: V2TIMCallback?) {
        val removed = conversations.remove(conversationID)
        if (removed == null) {
            callback?.onError(V2TIMManager.ERR_INVALID_CONVERSATION, "no conversation $conversationID")
            return
        }
        if (removed.unreadCount > 0) notifyUnread()
        callback?.onSuccess()
    }

    internal fun record(peer: String) {
        val id = "c2c_$peer"
        val conversation = conversations.remove(id) ?: V2TIMConversation(peer)
        conversation.unreadCount++
        conversations[id] = conversation
        notifyUnread()
    }

    internal fun clear() {
        val hadUnread = totalUnreadCount > 0
        conversations.clear()
        if (hadUnread) notifyUnread()
    }

    internal fun reset() {
        conversations.clear()
        listeners.clear()
    }

    private fun notifyUnread() {
        val total = totalUnreadCount
        listeners.toList().forEach { it.onTotalUnreadMessageCountChanged(total) }
    }
}
