/*
 * Holds one nickname, which Gson reads from the JSON field nick_name.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RandomNicknameEntity : Serializable {

    @SerializedName("nick_name")
    var nickName: String = ""
}
