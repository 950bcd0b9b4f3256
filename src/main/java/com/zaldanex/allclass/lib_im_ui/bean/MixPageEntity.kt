package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Page parameter of a mixed list fragment, passed as JSON in "intentJsonParam": api_url is the
 * list's API and tag its page tag.
 */
class MixPageEntity(
    @SerializedName("title")
    var title: String = "",
    @SerializedName("param_json_string")
    var paramJsonString: String = ""
) : Serializable {

    @SerializedName("tag")
    var tag: String? = null

    @SerializedName("api_url")
    var api_url: String? = null
}
