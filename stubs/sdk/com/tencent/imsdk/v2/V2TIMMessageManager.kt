// Stand-in for the Tencent IM SDK (V2 API): the message manager. Messages are not sent anywhere:
// sendMessage files a message in its conversation, and received messages come in through
// V2TIMManager.deliver.
package com.tencent.imsdk.v2

import java.util.UUID

class V2TIMMessageManager internal constructor(private val manager: V2TIMManager) {
    fun addAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        if (listener !in manager.msgListeners) manager.msgListeners.add(listener)
    }

    fun removeAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        manager.msgListeners.remove(listener)
    }

    fun createTextMessage(text: String): V2TIMMessage =
        V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, V2TIMTextElem(text), null)

    fun createCustomMessage(data: ByteArray): V2TIMMessage =
        V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, V2TIMTextElem(null), V2TIMCustomElem(data, null, null))

    /** Sends [message] to user [receiver]; returns its msgID ("" when not logged in). */
    fun sendMessage(message: V2TIMMessage, receiver: String, callback: V2TIMValueCallback<V2TIMMessage>?): String {
        val me = manager.getLoginUser()
        if (me == null) {
            callback?.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in")
            return ""
        }
        stamp(message, me, receiver, true)
        manager.conversationManager.record(receiver, message, false)
        callback?.onSuccess(message)
        return message.msgID
    }

    internal fun stamp(message: V2TIMMessage, sender: String, peer: String, self: Boolean) {
        if (message.msgID.isEmpty()) message.msgID = UUID.randomUUID().toString()
        if (message.timestamp == 0L) message.timestamp = System.currentTimeMillis() / 1000
        message.sender = sender
        message.userID = peer
        message.isSelf = self
    }
}
