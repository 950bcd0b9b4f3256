// Stand-in for the passport SDK behind WeChat sign-in: keeps the user the app reports as logged in,
// and answers a WeChat sign-in, on the main thread, as a WeChat user who signed in.
package com.zaldanex.allclass.lib_thirdparty

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

class PassportSDK private constructor() {
    /** The last user reported by [userlogin] and its channel (5 WeChat). */
    var loggedInUser: Pair<String, Int>? = null
        private set

    fun userlogin(userId: String, channel: Int) {
        loggedInUser = userId to channel
    }

    /** Signs in with WeChat; the answer comes as a [PassportActionResult] with action 2 and channel 5. */
    fun wechatLogin(context: Context) {
        val user = WXAuthUserInfo(openid = "wx-openid-1", unionid = "wx-unionid-1", nickname = "微信用户", sex = 1)
        Handler(Looper.getMainLooper()).post {
            EventBus.post(PassportActionResult(PassportActionResult.ACTION_LOGIN, 0, PassportActionResult.CHANNEL_WECHAT, user))
        }
    }

    companion object {
        private val instance = PassportSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
