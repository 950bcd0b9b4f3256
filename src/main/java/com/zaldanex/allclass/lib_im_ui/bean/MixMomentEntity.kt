/*
 * One moment in a mixed list: the poster's id, name and avatar, a video with its cover, and the
 * like state and count.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MixMomentEntity : Serializable {

    @SerializedName("cid")
    var cid: Int = 0

    @SerializedName("target_user_id")
    var targetUserId: String = ""

    @SerializedName("nick_name")
    var nickName: String = ""

    @SerializedName("head_img")
    var headImg: String = ""

    /**
     * Empty rather than null when the JSON lacks the key, as every string field here is.
     */
    @SerializedName("moment_video_url")
    var momentVideoUrl: String = ""

    @SerializedName("video_cover")
    var videoCover: String = ""

    /**
     * 1 liked, 0 not.
     */
    @SerializedName("is_like")
    var isLike: Int = 0

    @SerializedName("like_num")
    var likeNum: Int = 0
}
