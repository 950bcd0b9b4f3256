package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WaitcallStartMatchResult : Serializable {

    /**
     * 2001 asks for authentication first.
     */
    @SerializedName("ret_code")
    var retCode: Int = 0

    @SerializedName("ticket_second")
    var ticketSecond: Int = 0

    @SerializedName("ticket_num")
    var ticketNum: Int = 0

    @SerializedName("super_ticket_num")
    var superTicketNum: Int = 0

    /**
     * 0, 1 or other: which waiting picture is shown.
     */
    @SerializedName("matching_type")
    var matchingType: Int = 0

    /**
     * Milliseconds when the match was first shown; 0 until then.
     */
    @SerializedName("start_stamp")
    var startStamp: Long = 0L
}
