package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A notice handed to the login page. type 0 is none, 1 opens the notice page, other values the
 * coming-soon page.
 */
class NoticeEntity : Serializable {

    @SerializedName("type")
    var type: Int = 0
}
