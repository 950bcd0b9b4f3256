package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Route parameter of the teenager-mode page.
 */
class TeenagerInrentEntity : Serializable {

    @SerializedName("status")
    var status: Int = 0
}
