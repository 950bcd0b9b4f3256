package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One tab of a tab list from the app config, also used as a route parameter that only carries an
 * id (for example 1023 wallet, 1024 VIP, 1012 to 1014 relation lists). A positive default marks
 * the tab shown first.
 */
class HomeTabEntity : Serializable {

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("title")
    var title: String = ""

    @SerializedName("default")
    var default: Int = 0

    @SerializedName("param_json_string")
    var paramJsonString: String = ""
}
