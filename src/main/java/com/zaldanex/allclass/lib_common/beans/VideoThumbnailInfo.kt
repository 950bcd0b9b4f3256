package com.zaldanex.allclass.lib_common.beans

import android.graphics.Bitmap
import android.widget.ImageView

/**
 * A video frame extracted from url, travelling with the ImageView it was loaded for.
 */
class VideoThumbnailInfo(val url: String, val bitmap: Bitmap?, val image: ImageView?)
