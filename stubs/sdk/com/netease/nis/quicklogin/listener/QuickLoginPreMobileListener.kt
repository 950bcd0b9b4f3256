// Stand-in for the Netease quick-login SDK: the listener of the number prefetch.
package com.netease.nis.quicklogin.listener

interface QuickLoginPreMobileListener {
    /** [mobileNumber] is the masked number of the SIM, e.g. 138****8000. */
    fun onGetMobileNumberSuccess(YDToken: String?, mobileNumber: String?)

    fun onGetMobileNumberError(YDToken: String?, msg: String?)
}
