// Stand-in for the PictureSelector library: its media-type constants.
package com.luck.picture.lib.config

object PictureMimeType {
    const val TYPE_ALL = 0
    const val TYPE_IMAGE = 1
    const val TYPE_VIDEO = 2

    /** The video chooser mode. */
    @JvmStatic
    fun ofVideo(): Int = TYPE_VIDEO

    /** The MP4 MIME type, the video format the app uploads. */
    @JvmStatic
    fun ofMP4(): String = "video/mp4"

    internal fun mimeOf(mode: Int): String = when (mode) {
        TYPE_IMAGE -> "image/*"
        TYPE_VIDEO -> "video/*"
        else -> "*/*"
    }
}
