/*
 * Home status that HomeViewModel.requestHomeStatus posts: an award banner switch and its text, a
 * coupon count and an honor button flag.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeInfoStatusEntity : Serializable {

    /**
     * 0 shows the award banner (male users) with desc.
     */
    @SerializedName("show_status")
    var showStatus: Int = 0

    /**
     * Empty when the key is missing.
     */
    @SerializedName("desc")
    var desc: String = ""

    @SerializedName("coupon_num")
    var couponNum: Int = 0

    @SerializedName("honor_btn")
    var honorBtn: Int = 0
}
