/*
 * Gson model of a single certification status; a missing key leaves it 0, which reads as not
 * certified.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImmortalAuthStatusEntity : Serializable {

    /**
     * 0 not certified yet.
     */
    @SerializedName("immortal_auth_status")
    var immortalAuthStatus: Int = 0
}
