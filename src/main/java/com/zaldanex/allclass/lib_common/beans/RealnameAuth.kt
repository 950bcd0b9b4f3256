package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Real-name state of the user. curStatus 0 in progress, 1 done, 2 failed, 3 to do.
 */
class RealnameAuth : Serializable {

    @SerializedName("nick_name")
    var nickName: String? = null

    @SerializedName("id_card")
    var idCard: String? = null

    @SerializedName("cur_status")
    var curStatus: Int = 0
}
