/*
 * Gson model of an album response: nullable photo and video lists plus a video limit.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class AlbumVideoEntity {
    @SerializedName("photoData")
    var photoList: List<AlbumEntity>? = null

    @SerializedName("videoData")
    var videoList: List<VideoEntity>? = null

    /**
     * Stays 10 when the JSON omits video_limit.
     */
    @SerializedName("video_limit")
    var videoLimit: Int = 10
}
