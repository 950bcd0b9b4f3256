// Stand-in for the Tencent TRTC SDK: TRTCCloud, a plain camera and video engine. It keeps its
// state (preview on or off) and calls the frame listener where the real engine would:
// onGLContextCreated when preview starts with a listener, onGLContextDestory when it stops or the
// listener is replaced. There is no camera, so no frame goes through onProcessVideoFrame.
package com.tencent.trtc

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCCloud private constructor(private val context: Context) {
    private var isLocalPreviewStarted = false
    private var frameListener: TRTCCloudListener.TRTCVideoFrameListener? = null

    companion object {
        private var shared: TRTCCloud? = null

        /** The engine of the application (a new application, as in a new test, gets a new engine). */
        @JvmStatic
        fun sharedInstance(context: Context): TRTCCloud {
            val app = context.applicationContext ?: context
            return shared?.takeIf { it.context === app } ?: TRTCCloud(app).also { shared = it }
        }
    }

    fun startLocalPreview(frontCamera: Boolean, view: TXCloudVideoView?) {
        if (isLocalPreviewStarted) return
        isLocalPreviewStarted = true
        frameListener?.onGLContextCreated()
    }

    fun stopLocalPreview() {
        if (!isLocalPreviewStarted) return
        frameListener?.onGLContextDestory()
        isLocalPreviewStarted = false
    }

    fun setGSensorMode(mode: Int) {}

    /** Sets the hook for local frames; only Texture_2D frames in texture buffers are supported (else -1). */
    fun setLocalVideoProcessListener(pixelFormat: Int, bufferType: Int, listener: TRTCCloudListener.TRTCVideoFrameListener?): Int {
        if (listener != null && (pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D ||
                bufferType != TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE)) return -1
        if (isLocalPreviewStarted) frameListener?.onGLContextDestory()
        frameListener = listener
        if (isLocalPreviewStarted) listener?.onGLContextCreated()
        return 0
    }
}
