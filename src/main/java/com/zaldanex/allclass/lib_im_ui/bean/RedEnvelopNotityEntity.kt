package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys as in RedEnvelopEntity; envelopnext is the countdown to the next envelope, 0 for none.
 */
class RedEnvelopNotityEntity : Serializable {

    @SerializedName("type")
    var envelopType: Int = 0

    @SerializedName("num")
    var envelopNum: Int = 0

    @SerializedName("next")
    var envelopnext: Int = 0
}
