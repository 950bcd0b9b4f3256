// Stand-in for Tencent TUIKit: TUIKitListenerManager keeps the IMEventListeners and feeds them from
// the IM SDK's listeners (new messages, kicked offline, userSig expired). After a new
// V2TIMManager.initSDK the listeners of the earlier session are dropped on the next add.
package com.tencent.qcloud.tim.uikit.base

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKListener

class TUIKitListenerManager private constructor() {
    private val listeners = ArrayList<IMEventListener>()
    private var session = -1
    private val sdkForwarder = object : V2TIMSDKListener() {
        override fun onKickedOffline() = listeners.toList().forEach { it.onForceOffline() }
        override fun onUserSigExpired() = listeners.toList().forEach { it.onUserSigExpired() }
    }
    private val msgForwarder = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage?) = listeners.toList().forEach { it.onNewMessage(msg) }
    }

    companion object {
        private val shared by lazy { TUIKitListenerManager() }

        @JvmStatic
        fun getInstance(): TUIKitListenerManager = shared
    }

    private fun attach() {
        val manager = V2TIMManager.getInstance()
        if (session == manager.session) return
        session = manager.session
        listeners.clear()
        manager.addIMSDKListener(sdkForwarder)
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgForwarder)
    }

    fun addIMEventListener(listener: IMEventListener) {
        attach()
        if (listener !in listeners) listeners.add(listener)
    }
}
