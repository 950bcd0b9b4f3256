/*
 * Holds the room id of a video call, 0 when unset.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoCallEntity : Serializable {

    @SerializedName("room_id")
    var roomID: Int = 0
}
