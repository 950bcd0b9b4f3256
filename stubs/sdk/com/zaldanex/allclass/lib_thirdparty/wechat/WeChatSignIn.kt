// Stand-in for the WeChat sign-in service behind PassportSDK (WeChat's app authorization and its
// user-info answer): it answers, on the main thread, as a WeChat user who signed in.
package com.zaldanex.allclass.lib_thirdparty.wechat

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

object WeChatSignIn {
    /** Reports the signed-in user, or null and the reason. */
    fun authorize(context: Context, callback: (WXAuthUserInfo?, String?) -> Unit) {
        val user = WXAuthUserInfo(openid = "wx-openid-1", unionid = "wx-unionid-1", nickname = "微信用户", sex = 1)
        Handler(Looper.getMainLooper()).post { callback(user, null) }
    }
}
