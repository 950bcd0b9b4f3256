package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity

/**
 * The red envelope state after a notify merged its type and count into it.
 */
data class UIRedPacketNotifyEvent(val envelop: RedEnvelopEntity)
