/*
 * Gson model of a wait-call match: the ids, nicknames and avatars of both users, plus nested call
 * data with auto-chat, timeout, room and order.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A wait-call match between a female and a male user. A null data.order means the match came
 * without an order.
 */
class VideoChatMatchEntity : Serializable {

    @SerializedName("event")
    var event: String = ""

    @SerializedName("female")
    var female: String = ""

    @SerializedName("male")
    var male: String = ""

    @SerializedName("female_nickname")
    var female_nickname: String = ""

    @SerializedName("male_nickname")
    var male_nickname: String = ""

    @SerializedName("female_avatar")
    var female_avatar: String = ""

    @SerializedName("male_avatar")
    var male_avatar: String = ""

    @SerializedName("data")
    var data: MatchData? = null

    /**
     * The nested data block; its integers default to 0 when their keys are missing.
     */
    class MatchData : Serializable {

        @SerializedName("auto_chat")
        var auto_chat: Int = 0

        @SerializedName("v_timeout")
        var v_timeout: Int = 0

        @SerializedName("room_id")
        var room_id: Int = 0

        @SerializedName("order")
        var order: OrderInfo? = null
    }

    /**
     * Declares no fields, so an order parsed from JSON keeps none of its content; only whether it
     * is null can be known.
     */
    class OrderInfo : Serializable
}
