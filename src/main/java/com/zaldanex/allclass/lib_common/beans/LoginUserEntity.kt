package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoginUserEntity : Serializable {

    @SerializedName("user_id")
    var userId: String = ""

    /** The session token the server gave this login; later requests send it. */
    @SerializedName("token")
    var token: String = ""

    @SerializedName("gender")
    var gender: Int = 0

    /**
     * 1 sends the user to the youth-mode page after login when youth mode is enabled.
     */
    @SerializedName("youth_switch_status")
    var youthSwitchStatus: Int = 0

    @SerializedName("wechat_account")
    var wechatAccount: String = ""

    @SerializedName("user_sig") var userSig: String = ""
    /** The phone number bound to the account; empty when none is. */
    @SerializedName("mobile")
    var phone: String = ""

    /** The session values the app reads from UserSession, stored by LoginUtils.saveLogin under these names. */
    @SerializedName("age") var age: Int = 0
    /** The server's time at login, in seconds. */
    @SerializedName("timestamp") var timestamp: String = ""
    @SerializedName("jwt") var jwt: String = ""
    @SerializedName("auth_status") var authStatus: Int = 0
    @SerializedName("verify_status") var verifyStatus: Int = 0
    @SerializedName("is_verified") var isVerified: Int = 0
    @SerializedName("realname_status") var realnameStatus: Int = 0
    @SerializedName("is_anchor") var isAnchor: Int = 0
    @SerializedName("anchor_status") var anchorStatus: Int = 0
    @SerializedName("prevent_harass_user") var preventHarassUser: Int = 0
    @SerializedName("prevent_harass") var preventHarass: Int = 0
    @SerializedName("tv_wall") var tvWall: Int = 0
    @SerializedName("banner_switch") var bannerSwitch: Int = 0
    @SerializedName("gray_mode") var grayMode: Int = 0
    @SerializedName("day_mode") var dayMode: Int = 0
    @SerializedName("youth_mode") var youthMode: Int = 0
    @SerializedName("invite_switch") var inviteSwitch: Int = 0
    @SerializedName("permission_hidden") var permissionHidden: Int = 0
    @SerializedName("fsr_setting_tip") var fsrSettingTip: Int = 0
    @SerializedName("gift_page_url") var giftPageUrl: String = ""
    @SerializedName("sign_url") var signUrl: String = ""
}
