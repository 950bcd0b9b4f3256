/*
 * Holds one Gson-mapped integer read from the level_btn key, defaulting to zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClassRequireEntity : Serializable {
    @SerializedName("level_btn")
    var levelBtn = 0
}
