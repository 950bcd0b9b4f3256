/*
 * Gson model of the activity banners that HomeViewModel.requestActivityBanner posts to its
 * LiveData.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActivityBannerListEntity : Serializable {

    @SerializedName("home_activity_banner_list")
    var homeActivityBannerList: List<HomeBannerEntity>? = null
}
