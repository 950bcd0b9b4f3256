// Stand-in for the Tencent IM SDK (V2 API): its callback and listener types.
package com.tencent.imsdk.v2

interface V2TIMCallback {
    fun onSuccess()
    fun onError(code: Int, desc: String?)
}

/** Connection events of the SDK (added with V2TIMManager.addIMSDKListener). */
abstract class V2TIMSDKListener {
    /** The same user logged in elsewhere; this login has ended. */
    open fun onKickedOffline() {}
    open fun onUserSigExpired() {}
}

/** Received messages (added with V2TIMMessageManager.addAdvancedMsgListener). */
abstract class V2TIMAdvancedMsgListener {
    open fun onRecvNewMessage(msg: V2TIMMessage?) {}
}

/** Conversation changes (added with V2TIMConversationManager.addConversationListener). */
abstract class V2TIMConversationListener {
    open fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {}
}
