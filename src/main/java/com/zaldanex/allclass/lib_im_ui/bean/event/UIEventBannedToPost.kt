package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * IM custom message type41: the new banned-to-post status.
 */
data class UIEventBannedToPost(val bannedStatus: Int)
