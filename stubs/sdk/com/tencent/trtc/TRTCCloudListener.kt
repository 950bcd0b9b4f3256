// Stand-in for the Tencent TRTC SDK: TRTCCloudListener, here only its video frame hook.
package com.tencent.trtc

abstract class TRTCCloudListener {
    /** Sees each local camera frame before it is encoded and shown (set with setLocalVideoProcessListener). */
    interface TRTCVideoFrameListener {
        fun onGLContextCreated()

        /** Writes the processed frame into [dst]; returns 0. */
        fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dst: TRTCCloudDef.TRTCVideoFrame?): Int

        fun onGLContextDestory()
    }
}
