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
}
