// Stand-in for the Netease quick-login SDK: the listener of the one-pass login on the auth page.
package com.netease.nis.quicklogin.listener

abstract class QuickLoginTokenListener {
    /** The token and access code the app's server exchanges for the phone number. */
    abstract fun onGetTokenSuccess(YDToken: String?, accessCode: String?)

    abstract fun onGetTokenError(YDToken: String?, msg: String?)

    /** The user left the auth page with back. */
    open fun onCancelGetToken() {}
}
