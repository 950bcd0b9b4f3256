package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Everything a video call starts with.
 */
class VideoCallTotalInfo : Serializable {

    /**
     * True when this side is called, false when it calls.
     */
    var calledParty: Boolean = false

    var autoChat: Boolean = false

    var myOrderInfo: VideoChatMatchEntity.OrderInfo? = null

    /**
     * Seconds to wait for the other side.
     */
    var vTimeout: Int = 0

    var videoCallEntity: VideoCallEntity? = null

    /**
     * The other side of the call, an IM UserModel. Typed Any because beans compile without the IM
     * code.
     */
    var targetUser: Any? = null
}
