package com.zaldanex.allclass.lib_thirdparty.onekeylogin

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

/**
 * The one-key login of type 1, whose page is the carrier gateway SDK's. This build has no such
 * SDK, so nothing opens that page; the handler only keeps the page bound to it and closes it.
 */
class QuickLoginHandler(private var page: WeakReference<Activity>?) {
    fun bindActivity(activity: WeakReference<Activity>?) {
        page = activity
    }

    fun finishAuthPage() {
        page?.get()?.finish()
    }

    /** The page stays open, so the user can try again or choose another way. */
    fun onLoginError() {}

    fun release(context: Context) {
        if (page?.get() === context) page = null
    }
}
