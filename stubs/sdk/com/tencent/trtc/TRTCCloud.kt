// Stand-in for the Tencent TRTC SDK: TRTCCloud, a plain camera and video engine. It keeps its
// state (preview on or off, camera, view, sensor mode) and calls the frame listener where the real
// engine would: onGLContextCreated when preview starts with a listener, onGLContextDestory when it
// stops or the listener is replaced. There is no camera; processLocalFrame feeds one frame through.
package com.tencent.trtc

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCCloud private constructor(private val context: Context) {
    var isLocalPreviewStarted = false
        private set
    var isFrontCamera = true
        private set
    var localPreviewView: TXCloudVideoView? = null
        private set
    var gSensorMode = TRTCCloudDef.TRTC_GSENSOR_MODE_UIAUTOLAYOUT
        private set
    private var frameListener: TRTCCloudListener.TRTCVideoFrameListener? = null
    private var glReady = false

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
        localPreviewView?.isShowingLocalPreview = false
        isFrontCamera = frontCamera
        localPreviewView = view
        view?.isShowingLocalPreview = true
        isLocalPreviewStarted = true
        openGl()
    }

    fun stopLocalPreview() {
        if (!isLocalPreviewStarted) return
        closeGl()
        localPreviewView?.isShowingLocalPreview = false
        localPreviewView = null
        isLocalPreviewStarted = false
    }

    fun setGSensorMode(mode: Int) {
        gSensorMode = mode
    }

    /** Sets the hook for local frames; only Texture_2D frames in texture buffers are supported (else -1). */
    fun setLocalVideoProcessListener(pixelFormat: Int, bufferType: Int, listener: TRTCCloudListener.TRTCVideoFrameListener?): Int {
        if (listener != null && (pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D ||
                bufferType != TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE)) return -1
        closeGl()
        frameListener = listener
        if (isLocalPreviewStarted) openGl()
        return 0
    }

    /**
     * Stand-in only: one camera frame of [width] x [height] in texture [textureId] goes through the
     * frame listener; returns the texture id to show (the input one when there is no listener or no preview).
     */
    fun processLocalFrame(textureId: Int, width: Int, height: Int, rotation: Int = 0): Int {
        val listener = frameListener
        if (!isLocalPreviewStarted || listener == null) return textureId
        val src = TRTCCloudDef.TRTCVideoFrame().also {
            it.texture.textureId = textureId; it.width = width; it.height = height; it.rotation = rotation
            it.timestamp = System.currentTimeMillis()
        }
        val dst = TRTCCloudDef.TRTCVideoFrame().also { it.width = width; it.height = height; it.rotation = rotation }
        listener.onProcessVideoFrame(src, dst)
        return dst.texture.textureId
    }

    private fun openGl() {
        if (glReady) return
        frameListener?.let { glReady = true; it.onGLContextCreated() }
    }

    private fun closeGl() {
        if (!glReady) return
        glReady = false
        frameListener?.onGLContextDestory()
    }
}
