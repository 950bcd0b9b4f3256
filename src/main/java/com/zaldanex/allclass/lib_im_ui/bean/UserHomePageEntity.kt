/*
 * Gson model of the user center response: profile and real-name objects, status flags, page links,
 * profit strings, social counts, VIP state and balances.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.beans.UserEntity
import java.io.Serializable

/**
 * The current user's center page.
 */
class UserHomePageEntity : Serializable {

    @SerializedName("user_info")
    var userInfo: UserEntity? = null

    @SerializedName("real_name_auth")
    var realNameAuth: RealnameAuth? = null

    /**
     * A nullable Int, unlike the other flags, so a missing key stays null instead of 0 and can be
     * told apart from it.
     */
    @SerializedName("bind_status")
    var bindStatus: Int? = null

    @SerializedName("real_certify")
    var realCertify: Int = 0

    @SerializedName("level_status")
    var levelStatus: Int = 0

    /**
     * The page links are nullable, while the profit fields are non-null strings that default to
     * empty.
     */
    @SerializedName("level_url")
    var levelUrl: String? = null

    @SerializedName("invite_url")
    var inviteUrl: String? = null

    @SerializedName("chat_price_url")
    var chatPriceUrl: String? = null

    @SerializedName("pof_url")
    var pofUrl: String? = null

    /**
     * Profits arrive as strings, so they are shown or parsed as sent, and are empty when absent.
     */
    @SerializedName("today_profit")
    var todayProfit: String = ""

    @SerializedName("yesterday_profit")
    var yesterdayProfit: String = ""

    @SerializedName("month_profit")
    var monthProfit: String = ""

    @SerializedName("fans_count")
    var fansCount: Int = 0

    @SerializedName("follow_count")
    var followCount: Int = 0

    @SerializedName("miyou_count")
    var miyouCount: Int = 0

    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * The end time is kept as the string sent and is not converted to a date.
     */
    @SerializedName("vip_endtime")
    var vipEndtime: String = ""

    @SerializedName("usercoin")
    var usercoin: Int = 0

    @SerializedName("user_gold")
    var userGold: Int = 0

    @SerializedName("b_show_award")
    var bShowAward: Int = 0
}
