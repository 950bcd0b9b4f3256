package com.zaldanex.allclass.lib_im_ui.utils

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity

/** Keeps the result of a login in [UserSession]. */
object LoginUtils {
    /** A login page starts from no session: what an earlier user left is dropped. */
    fun init() = UserSession.clearLoginData()

    /** Stores the logged-in user: uid, token, gender, phone, WeChat account and the session values the server sends. */
    fun saveLogin(user: LoginUserEntity) = UserSession.save("uid" to user.userId, "token" to user.token,
        "sex" to user.gender, "phone" to user.phone, "wechat" to user.wechatAccount, "user_sig" to user.userSig,
        "age" to user.age, "timestamp" to user.timestamp, "jwt" to user.jwt, "auth_status" to user.authStatus,
        "verify_status" to user.verifyStatus, "is_verified" to user.isVerified, "realname_status" to user.realnameStatus,
        "is_anchor" to user.isAnchor, "anchor_status" to user.anchorStatus, "prevent_harass_user" to user.preventHarassUser,
        "prevent_harass" to user.preventHarass, "tv_wall" to user.tvWall, "banner_switch" to user.bannerSwitch,
        "gray_mode" to user.grayMode, "day_mode" to user.dayMode, "youth_mode" to user.youthMode,
        "invite_switch" to user.inviteSwitch, "permission_hidden" to user.permissionHidden,
        "fsr_setting_tip" to user.fsrSettingTip, "gift_page_url" to user.giftPageUrl, "sign_url" to user.signUrl)
}
