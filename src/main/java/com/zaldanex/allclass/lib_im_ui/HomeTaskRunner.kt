package com.zaldanex.allclass.lib_im_ui

import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallStarter

/** Work the main page starts on behalf of other parts of the app. */
class HomeTaskRunner private constructor() {
    private val videoCallStarter = VideoCallStarter()

    fun getVideoCallStarter() = videoCallStarter

    companion object {
        private val shared by lazy { HomeTaskRunner() }

        fun getInstance() = shared
    }
}
