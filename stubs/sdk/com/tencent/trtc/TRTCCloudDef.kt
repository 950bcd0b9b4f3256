// Stand-in for the Tencent TRTC SDK: TRTCCloudDef, its constants and video frame types.
package com.tencent.trtc

object TRTCCloudDef {
    const val TRTC_GSENSOR_MODE_DISABLE = 0
    const val TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2
    const val TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3

    class TRTCTexture {
        var textureId = 0
    }

    class TRTCVideoFrame {
        var texture = TRTCTexture()
        var width = 0
        var height = 0
        /** 0, 90, 180 or 270 degrees. */
        var rotation = 0
    }
}
