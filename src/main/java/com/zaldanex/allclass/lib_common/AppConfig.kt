package com.zaldanex.allclass.lib_common

import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.R

/**
 * The app's configuration: names, switches and the layouts the shared screens use.
 */
class AppConfig {
    var appName = "视频聊天"
    /** The gender the app is built around (1 male). */
    var mainGender = 1
    /** The IM app id the IM SDK is initialised with. */
    var imSdkAppId = 1400000001
    /** The device risk token last taken from WatchMan. */
    var neteaseToken = ""
    /** The release channel; some channels animate the home header entries. */
    var channel = "official"
    fun channelName() = channel
    fun homeLayoutId() = R.layout.fragment_home
    fun homeTabLayoutId() = R.layout.layout_home_tab_item
    /** The home page's tabs: a list page each (param: its api_url and tag), 1006 a rank list, 1007 the rank boards. */
    var homeTabShowList: List<HomeTabEntity> = listOf(
        homeTab(1002, "新人", """{"api_url":"home/newcomer","tag":"new"}"""),
        homeTab(1001, "推荐", """{"api_url":"home/recommend","tag":"recommend"}""", default = 1),
        homeTab(1006, "魅力榜", """{"api_url":"home/rank","tag":"charm"}"""),
        homeTab(1007, "排行榜", ""),
    )

    private fun homeTab(id: Int, title: String, param: String, default: Int = 0) = HomeTabEntity().also {
        it.id = id
        it.title = title
        it.paramJsonString = param
        it.default = default
    }

    /** The login page: its layout, background (0 static, 1 scrolling; a video path replaces both), 0 shows WeChat. */
    var loginActivityLayoutId = R.layout.activity_login
    var loginBgCanScroll = 0
    var loginVideoPath: String? = null
    var oneKeyLoginMetod = 0
    /** One-key login: 0 Netease (with its business id), 1 the carrier gateway SDK. */
    var oneKeyLoginType = 0
    var neteaseSecretKey = "nis-quicklogin-business-id"
    /** The one-key page's logo (a drawable name) and its WeChat block (a RelativeLayout with ivWechat, tvWechat). */
    var keyloginLogo = "ic_login_logo"
    var wechatLayoutRes = R.layout.layout_onekey_wechat
    var logoRes = R.drawable.ic_login_logo
    var userAgreementUrl = "https://www.example.com/agreement/user.html"
    var protocolUrl = "https://www.example.com/agreement/privacy.html"
    fun phoneLoginLayoutId() = R.layout.activity_phone_login
    /** 1 dark title bar, else light. */
    fun phoneLoginTitleStyle() = 0
    fun getUsercenterLayout() = R.layout.fragment_mine
    fun getPrivacyPolicyUrl() = "https://www.chatapp.example/privacy"
    fun getMyProfitLayout() = R.layout.activity_my_profit
    /** The album page's tabs: 1017 photos, 1018 videos. */
    var albumVideoTabShowList: List<HomeTabEntity> = listOf(homeTab(1017, "相册", ""), homeTab(1018, "视频", ""))
}
