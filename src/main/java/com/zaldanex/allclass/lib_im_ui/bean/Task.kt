/*
 * Gson model of one NewGiftEntity task entry. Its property names match their JSON keys, and every
 * field defaults to 0 or an empty string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class Task {

    @SerializedName("isSelect")
    var isSelect : Int = 0

    @SerializedName("desp")
    var desp : String = ""

    @SerializedName("complete")
    var complete : Int = 0

    @SerializedName("jump")
    var jump : Int = 0

    @SerializedName("icon_text")
    var icon_text : String = ""

    @SerializedName("award")
    var award : String = ""
}
