// Stand-in for the passport SDK behind WeChat sign-in: keeps the user the app reports as logged in.
package com.zaldanex.allclass.lib_thirdparty

class PassportSDK private constructor() {
    /** The last user reported by [userlogin] and its channel (5 WeChat). */
    var loggedInUser: Pair<String, Int>? = null
        private set

    fun userlogin(userId: String, channel: Int) {
        loggedInUser = userId to channel
    }

    companion object {
        private val instance = PassportSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
