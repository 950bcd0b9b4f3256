package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Payload of an IM custom message. oldType ("type03", "type09", ...) says which of the other
 * fields matter.
 */
class CustomIMMessageEntity : Serializable {

    @SerializedName("old_type")
    var oldType: String? = null

    @SerializedName("old_num")
    var oldNum: Int = 0

    @SerializedName("old_text")
    var oldText: String? = null

    @SerializedName("old_id")
    var oldId: String = ""

    @SerializedName("gift_id")
    var giftId: String? = null

    @SerializedName("gift_sender_user_id")
    var giftSenderUserId: String? = null

    @SerializedName("banned_status")
    var bannedStatus: Int = 0

    /**
     * type50: the match the wait-call queue found.
     */
    @SerializedName("wait_call_chat_info")
    var waitCallChatInfo: VideoChatMatchEntity? = null
}
