package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WaitCallSummaryEntity : Serializable {

    /**
     * Positive when the wait-call alert should be shown.
     */
    @SerializedName("is_invalid")
    var isInvalid: Int = 0

    @SerializedName("online_num")
    var onlineNum: Int = 0

    @SerializedName("video_num")
    var videoNum: Int = 0
}
