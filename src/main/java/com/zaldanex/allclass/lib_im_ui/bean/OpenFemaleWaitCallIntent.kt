package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Route parameter of the female wait-call page; true when it is reopened from the floating view.
 */
class OpenFemaleWaitCallIntent : Serializable {

    @SerializedName("is_from_float_view")
    var isFromFloatView: Boolean = false
}
