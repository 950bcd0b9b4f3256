/*
 * Gson model of setting flags, each read as an Int. The JSON keys differ from most property names,
 * and an absent key leaves 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SettingStatusEntity : Serializable {

    @SerializedName("hide_level")
    var levelBtn : Int = 0

    @SerializedName("mystery")
    var mysteryBtn : Int = 0

    @SerializedName("position_switch")
    var locationBtn : Int = 0

    @SerializedName("prevent_status")
    var strangerBtn : Int = 0

    @SerializedName("msg_prevent_status")
    var msgPreventStatus : Int = 0

    @SerializedName("msg_prevent_btn")
    var msgPreventBtn : Int = 0

}
