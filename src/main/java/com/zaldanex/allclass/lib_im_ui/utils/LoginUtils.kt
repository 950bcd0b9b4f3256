package com.zaldanex.allclass.lib_im_ui.utils

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity

/** Keeps the result of a login in [UserSession]. */
object LoginUtils {
    /** A login page starts from no session: what an earlier user left is dropped. */
    fun init() = UserSession.clearLoginData()

    /** Stores the logged-in user: uid, token, gender, phone and WeChat account. */
    fun saveLogin(user: LoginUserEntity) = UserSession.save("uid" to user.userId, "token" to user.token,
        "sex" to user.gender, "phone" to user.phone, "wechat" to user.wechatAccount, "user_sig" to user.userSig)
}
