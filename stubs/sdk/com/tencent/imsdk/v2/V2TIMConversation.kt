// Stand-in for the Tencent IM SDK (V2 API): one one-to-one conversation ("c2c_" + the other user's id).
package com.tencent.imsdk.v2

class V2TIMConversation internal constructor(val userID: String) {
    var unreadCount: Int = 0
        internal set
}
