package com.zaldanex.allclass.lib_common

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
}
