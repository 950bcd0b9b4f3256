package com.zaldanex.allclass.lib_common

/**
 * The app's configuration: names, switches and the layouts the shared screens use.
 */
class AppConfig {
    var appName = "视频聊天"
    /** The gender the app is built around (1 male). */
    var mainGender = 1
    fun getUsercenterLayout() = R.layout.fragment_mine
    fun getPrivacyPolicyUrl() = "https://www.chatapp.example/privacy"
    fun getMyProfitLayout() = R.layout.activity_my_profit
}
