/*
 * Gson model of a red envelope payload. Most property names differ from their JSON keys, so
 * renaming a property must keep its SerializedName value. Absent fields stay 0 or empty.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RedEnvelopEntity : Serializable {

    @SerializedName("ltime")
    var giftEndTime : Int = 0

    @SerializedName("percent")
    var giftPercent : Float = 0F

    @SerializedName("icon")
    var giftIcon : String = ""

    @SerializedName("sum")
    var giftAward : String = ""

    @SerializedName("num")
    var envelopNum : Int = 0

    @SerializedName("type")
    var envelopType : Int = 0

    @SerializedName("time")
    var envelopTime : Int = 0

    @SerializedName("check")
    var envelopCheck : Int = 0
}
