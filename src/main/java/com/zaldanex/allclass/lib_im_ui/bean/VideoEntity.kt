package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoEntity : Serializable {

    @SerializedName("video_id")
    var videoId: String = ""

    @SerializedName("video_url")
    var videoUrl: String = ""

    /**
     * 1 visible to VIP users only.
     */
    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * Local selection state in select mode; not part of the JSON.
     */
    @Transient
    var bSelect: Boolean = false
}
