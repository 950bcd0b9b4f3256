package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Route parameter of a chat page: who to chat with.
 */
class SimpleChatEntity : Serializable {

    @SerializedName("user_id")
    var userId: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("head_img")
    var headImg: String = ""

    /** The last message received in this chat. */
    @SerializedName("content")
    var content: String = ""
}
