package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A home banner: its picture and the page it links to (empty for none). */
class HomeBannerEntity : Serializable {
    @SerializedName("img_url")
    var imgUrl: String = ""

    @SerializedName("link_url")
    var linkUrl: String = ""
}
