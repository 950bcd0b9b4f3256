// Stand-in for the Tencent IM SDK (V2 API): V2TIMManager. Everything happens in-process: login keeps
// the user id, and deliver() brings in a message as the server would, calling the registered
// listeners on the calling thread (use the main thread, as the SDK does).
package com.tencent.imsdk.v2

import android.content.Context

class V2TIMManager private constructor() {
    internal val msgListeners = ArrayList<V2TIMAdvancedMsgListener>()
    private val sdkListeners = ArrayList<V2TIMSDKListener>()
    private val messageManager = V2TIMMessageManager(this)
    internal val conversationManager = V2TIMConversationManager()
    private var loginUser: String? = null

    /** The application context given to initSDK. */
    var context: Context? = null
        private set
    /** Counts initSDK calls; each one starts a fresh IM session. */
    var session = 0
        private set

    companion object {
        const val V2TIM_STATUS_LOGINED = 1
        const val V2TIM_STATUS_LOGOUT = 3
        const val ERR_SDK_NOT_INITIALIZED = 6013
        const val ERR_INVALID_PARAMETERS = 6017
        const val ERR_INVALID_CONVERSATION = 8004

        private val instance = V2TIMManager()

        @JvmStatic
        fun getInstance(): V2TIMManager = instance

        @JvmStatic
        fun getMessageManager(): V2TIMMessageManager = instance.messageManager

        @JvmStatic
        fun getConversationManager(): V2TIMConversationManager = instance.conversationManager
    }

    /**
     * Starts a fresh IM session, as a new process would: no login, no conversations, and no listeners
     * (TUIKitListenerManager and ConversationManagerKit drop theirs too on their next add).
     */
    fun initSDK(context: Context, sdkAppID: Int): Boolean {
        this.context = context.applicationContext ?: context
        session++
        loginUser = null
        msgListeners.clear()
        sdkListeners.clear()
        conversationManager.reset()
        return true
    }

    fun addIMSDKListener(listener: V2TIMSDKListener) {
        if (listener !in sdkListeners) sdkListeners.add(listener)
    }

    /** Logs [userID] in (any non-blank userSig is accepted); a different user starts with no conversations. */
    fun login(userID: String?, userSig: String?, callback: V2TIMCallback?) {
        when {
            context == null -> callback?.onError(ERR_SDK_NOT_INITIALIZED, "initSDK has not been called")
            userID.isNullOrBlank() || userSig.isNullOrBlank() -> callback?.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty")
            else -> {
                if (userID != loginUser) conversationManager.clear()
                loginUser = userID
                callback?.onSuccess()
            }
        }
    }

    fun getLoginStatus(): Int = if (loginUser != null) V2TIM_STATUS_LOGINED else V2TIM_STATUS_LOGOUT

    /**
     * Stand-in only: [message] arrives from user [fromUserID] as the server would push it. It is filed
     * as unread in that user's conversation and handed to every advanced message listener. Returns
     * false (and drops it) when nobody is logged in.
     */
    fun deliver(fromUserID: String, message: V2TIMMessage): Boolean {
        if (loginUser == null) return false
        message.sender = fromUserID
        message.userID = fromUserID
        msgListeners.toList().forEach { it.onRecvNewMessage(message) }
        conversationManager.record(fromUserID)
        return true
    }

    /** Stand-in only: the same user logged in on another device; this login ends. */
    fun kickOffline() {
        loginUser = null
        sdkListeners.toList().forEach { it.onKickedOffline() }
    }

    /** Stand-in only: the login's userSig has expired. */
    fun expireUserSig() {
        sdkListeners.toList().forEach { it.onUserSigExpired() }
    }
}
