package com.zaldanex.allclass.lib_thirdparty

import android.content.Context
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.wechat.WeChatSignIn

/**
 * The app's passport: third-party sign-in (WeChat) and the user the app reports as logged in.
 * Sign-in answers are posted on the EventBus as [PassportActionResult]s.
 */
class PassportSDK private constructor() {
    /** The last user reported by [userlogin] and its channel (5 WeChat). */
    var loggedInUser: Pair<String, Int>? = null
        private set

    fun userlogin(userId: String, channel: Int) {
        loggedInUser = userId to channel
    }

    /** Asks WeChat to sign the user in; the answer comes as a [PassportActionResult] with action 2 and channel 5. */
    fun wechatLogin(context: Context) {
        WeChatSignIn.authorize(context) { info, error ->
            EventBus.post(PassportActionResult(PassportActionResult.ACTION_LOGIN, if (info != null) 0 else 1,
                PassportActionResult.CHANNEL_WECHAT, info, error))
        }
    }

    companion object {
        private val instance = PassportSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
