package com.zaldanex.allclass.lib_im_ui.bean.event

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A system notice from IM that carries switches for the home page.
 */
data class UIEventIMSysMsgNotify(val data: SysMsgData) {

    class SysMsgData : Serializable {
        /**
         * 1 shows the TV wall on the home page.
         */
        @SerializedName("is_open_tv_wall")
        var isOpenTVWall: Int = 0
    }
}
