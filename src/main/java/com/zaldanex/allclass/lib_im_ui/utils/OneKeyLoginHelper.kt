package com.zaldanex.allclass.lib_im_ui.utils

import timber.log.Timber

/** Notes the steps of a one-key login. */
object OneKeyLoginHelper {
    fun onTokenReceived() = Timber.d("one-key login: token received, logging in")
}
