package com.zaldanex.allclass.lib_im_ui.im.avcall

import android.Manifest
import androidx.core.app.ActivityCompat
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo

/**
 * Starts a video call: asks the top screen for the camera and the microphone (request
 * [REQUEST_CODE]); once they are granted, the call's route opens with its [VideoCallTotalInfo].
 */
class VideoCallStarter {
    /** The call waiting for the permission result. */
    var pendingCall: VideoCallTotalInfo? = null
        private set

    fun startCall(info: VideoCallTotalInfo) {
        pendingCall = info
        val activity = AppContext.getTopActivity() ?: return
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), REQUEST_CODE)
    }

    fun onPermissionGranted() {
        val call = pendingCall ?: return
        pendingCall = null
        val activity = AppContext.getTopActivity() ?: return
        AppContext.getRouter().parserRouteAction(activity, ActionEntity(RouteIds.RouteActions.videoCallActionId(), call))
    }

    fun onPermissionDenied() {
        pendingCall = null
    }

    companion object {
        const val REQUEST_CODE = 2
    }
}
