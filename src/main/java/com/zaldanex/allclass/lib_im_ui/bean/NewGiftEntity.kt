/*
 * Gson model holding ltime, a nullable list of Task entries and an award string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class NewGiftEntity : Serializable {

    @SerializedName("ltime")
    var ltime : Int = 0

    @SerializedName("task")
    var task : List<Task>? = null

    @SerializedName("award")
    var award : String = ""
}
