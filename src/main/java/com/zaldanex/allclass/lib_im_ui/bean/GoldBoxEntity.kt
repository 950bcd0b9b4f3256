package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoldBoxEntity : Serializable {

    /**
     * 0 shows the gold box icon on the home page.
     */
    @SerializedName("check_status")
    var checkStatus: Int = 0
}
