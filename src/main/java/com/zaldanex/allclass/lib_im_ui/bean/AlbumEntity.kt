package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AlbumEntity : Serializable {

    @SerializedName("photo_id")
    var photoId: String = ""

    @SerializedName("photo_url")
    var photoUrl: String = ""

    /**
     * 1 visible to VIP users only.
     */
    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * Local selection state in edit mode; not part of the JSON.
     */
    @Transient
    var bSelect: Boolean = false
}
