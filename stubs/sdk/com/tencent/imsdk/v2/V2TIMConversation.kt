// Stand-in for the Tencent IM SDK (V2 API): one one-to-one conversation ("c2c_" + the other user's id).
package com.tencent.imsdk.v2

class V2TIMConversation internal constructor(val userID: String) {
    val conversationID: String = "c2c_$userID"
    val type: Int = V2TIM_C2C
    var unreadCount: Int = 0
        internal set
    var lastMessage: V2TIMMessage? = null
        internal set

    companion object {
        const val V2TIM_C2C = 1
    }
}
