package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * IM custom message type03: a gift giftId sent by sender.
 */
data class UIEventGiftMessage(val giftId: String?, val sender: String?)
