package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Total unread IM message count.
 */
data class UIMessageUneadEvent(val count: Int)
