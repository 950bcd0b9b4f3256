/*
 * Carries a bind status and a real-name record, both read by Gson from snake_case JSON keys.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import java.io.Serializable

/**
 * Route parameter of the auth page.
 */
class AuthIntentEntity : Serializable {

    @SerializedName("bind_status")
    var bindStatus: Int = 0

    /**
     * Null when the key is absent from the JSON.
     */
    @SerializedName("real_name_auth")
    var realNameAuth: RealnameAuth? = null
}
