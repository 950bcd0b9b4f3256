/*
 * Wraps SysNoticeBean items in a nullable list together with the read_num count.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SysNoticeEntity : Serializable {

    @SerializedName("sys_notice_list")
    var sysNoticeList: List<SysNoticeBean>? = null

    @SerializedName("read_num")
    var readNum: Int = 0
}
