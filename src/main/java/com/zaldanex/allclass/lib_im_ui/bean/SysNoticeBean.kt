package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One system notice; time in seconds, isRead 1 once read. */
class SysNoticeBean : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("content")
    var content: String = ""

    @SerializedName("time")
    var time: Long = 0

    @SerializedName("is_read")
    var isRead: Int = 0
}
