/*
 * Holds another user's profile as Gson maps it from the target_user_* JSON keys, plus user_id and
 * user_level. Keys missing from the answer leave the defaults: empty strings and zeros.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TargetUserEntity : Serializable {

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("target_user_aid")
    var targetUserAid: String = ""

    @SerializedName("target_user_nickname")
    var targetUserNickname: String = ""

    @SerializedName("target_user_head_img")
    var targetUserHeadImg: String = ""

    @SerializedName("target_user_detail_bg")
    var targetUserDetailBg: String = ""

    @SerializedName("target_user_gender")
    var targetUserGender: Int = 0

    @SerializedName("target_user_age")
    var targetUserAge: Int = 0

    /**
     * 1 photo, 2 dynamic photo, 3 video.
     */
    @SerializedName("target_user_label")
    var targetUserLabel: Int = 0

    /**
     * An Int flag, not a Boolean, kept as the server sends it.
     */
    @SerializedName("target_user_vip")
    var targetUserVip: Int = 0

    @SerializedName("user_level")
    var userLevel: Int = 0
}
