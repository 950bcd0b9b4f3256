/*
 * Carries one anti-harassment status integer, 0 when the JSON omits it.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PreventHarassEntity : Serializable {

    @SerializedName("prevent_harass_status")
    var preventHarassStatus: Int = 0
}
