package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of a mixed list: the page number the server answered and its items.
 */
class MixPageData : Serializable {

    @SerializedName("page_index")
    var pageIndex: Int = 0

    @SerializedName("data")
    var data: List<Any>? = null
}
