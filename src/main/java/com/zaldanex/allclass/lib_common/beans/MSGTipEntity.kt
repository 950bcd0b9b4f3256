package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Route parameter of the message-tip page: the text to show.
 */
class MSGTipEntity : Serializable {

    @SerializedName("msgtv")
    var msgtv: String = ""
}
