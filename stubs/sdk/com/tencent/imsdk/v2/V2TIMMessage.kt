// Stand-in for the Tencent IM SDK (V2 API): V2TIMMessage and its text / custom elements. Messages
// are made by V2TIMMessageManager.create*Message; sender and peer are filled in when the message
// is delivered.
package com.tencent.imsdk.v2

class V2TIMTextElem internal constructor(val text: String?)

class V2TIMCustomElem internal constructor(val data: ByteArray?)

class V2TIMMessage internal constructor(
    val elemType: Int,
    /** Always present; its text is null unless elemType is V2TIM_ELEM_TYPE_TEXT. */
    val textElem: V2TIMTextElem,
    val customElem: V2TIMCustomElem?
) {
    /** The user who sent the message. */
    var sender: String = ""
        internal set
    /** The other user of the one-to-one conversation. */
    var userID: String = ""
        internal set

    companion object {
        const val V2TIM_ELEM_TYPE_NONE = 0
        const val V2TIM_ELEM_TYPE_TEXT = 1
        const val V2TIM_ELEM_TYPE_CUSTOM = 2
        const val V2TIM_ELEM_TYPE_IMAGE = 3
        const val V2TIM_ELEM_TYPE_SOUND = 4
        const val V2TIM_ELEM_TYPE_VIDEO = 5
        const val V2TIM_ELEM_TYPE_FILE = 6
        const val V2TIM_ELEM_TYPE_LOCATION = 7
        const val V2TIM_ELEM_TYPE_FACE = 8
    }
}
