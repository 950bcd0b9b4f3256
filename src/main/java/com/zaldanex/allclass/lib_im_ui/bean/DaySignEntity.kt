/*
 * Day-sign state parsed by Gson; the sign entries are typed Any, so each arrives as a generic map
 * or value, not a bean.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DaySignEntity : Serializable {

    /**
     * 1 opens the day-sign page.
     */
    @SerializedName("is_layer")
    var isLayer: Int = 0

    @SerializedName("sign_list")
    var signList: List<Any>? = null
}
