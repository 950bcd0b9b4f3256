package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class EditUserUpdateEntity : Serializable {

    @SerializedName("is_reveive")
    private var reveive: Int = 0

    /**
     * 1 when the edit earned an award that was received.
     */
    fun isReveive(): Int = reveive
}
