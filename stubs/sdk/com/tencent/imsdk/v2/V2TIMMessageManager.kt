// Stand-in for the Tencent IM SDK (V2 API): the message manager. Messages are not sent anywhere;
// received messages come in through V2TIMManager.deliver.
package com.tencent.imsdk.v2

class V2TIMMessageManager internal constructor(private val manager: V2TIMManager) {
    fun addAdvancedMsgListener(listener: V2TIMAdvancedMsgListener) {
        if (listener !in manager.msgListeners) manager.msgListeners.add(listener)
    }

    fun createTextMessage(text: String): V2TIMMessage =
        V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, V2TIMTextElem(text), null)

    fun createCustomMessage(data: ByteArray): V2TIMMessage =
        V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, V2TIMTextElem(null), V2TIMCustomElem(data))
}
