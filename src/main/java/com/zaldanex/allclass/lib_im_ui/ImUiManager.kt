package com.zaldanex.allclass.lib_im_ui

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.utils.ActivityResultDispatcher
import timber.log.Timber

/** The app's IM session: logs the user in and keeps [listener] on the IM events. */
class ImUiManager private constructor() {
    val listener = ImMessageListener()

    /** Logs in with the session's user id and IM sig, then registers [listener] for messages, unread counts and permission results. */
    fun start() {
        V2TIMManager.getInstance().login(UserSession.getUid(), UserSession.getUserSig(), object : V2TIMCallback {
            override fun onSuccess() {
                TUIKitListenerManager.getInstance().addIMEventListener(listener)
                ConversationManagerKit.getInstance().addUnreadWatcher(listener)
                ActivityResultDispatcher.addPermissionResultListener(listener)
            }

            override fun onError(code: Int, desc: String?) = Timber.e("IM login failed: %d %s", code, desc)
        })
    }

    companion object {
        private val shared by lazy { ImUiManager() }

        fun instance() = shared
    }
}
