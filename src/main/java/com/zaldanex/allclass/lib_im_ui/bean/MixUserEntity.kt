/*
 * Gson model of one user row; every field defaults to empty or 0, and age is read from the
 * user_age key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A user as the lists show one. */
class MixUserEntity : Serializable {
    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("nick_name")
    var nickName: String = ""

    @SerializedName("head_img")
    var headImg: String = ""

    @SerializedName("user_age")
    var age: Int = 0

    @SerializedName("signature")
    var signature: String = ""
}
