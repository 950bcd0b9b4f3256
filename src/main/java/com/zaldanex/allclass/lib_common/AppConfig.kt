package com.zaldanex.allclass.lib_common

import com.zaldanex.allclass.lib_common.beans.HomeTabEntity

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
    /** The album page's tabs: 1017 photos, 1018 videos. */
    var albumVideoTabShowList: List<HomeTabEntity> = listOf(1017 to "相册", 1018 to "视频").map { (tabId, name) ->
        HomeTabEntity().apply { id = tabId; title = name }
    }
}
