/*
 * Holds a user's summary fields as Gson maps them from JSON; keys absent from the answer leave
 * empty strings and zeros.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserEntity : Serializable {

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("nick_name")
    var nickName: String = ""

    @SerializedName("head_img")
    var headImg: String = ""

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("user_age")
    var userAge: Int = 0

    /**
     * 1, 2 or 3 picks the first, second or third label; other values show none.
     */
    @SerializedName("user_label")
    var userLabel: Int = 0

    /**
     * An Int flag, not a Boolean, kept as the server sends it.
     */
    @SerializedName("is_vip")
    var isVip: Int = 0

    @SerializedName("user_level")
    var userLevel: Int = 0
}
