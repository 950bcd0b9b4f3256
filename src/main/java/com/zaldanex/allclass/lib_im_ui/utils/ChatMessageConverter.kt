package com.zaldanex.allclass.lib_im_ui.utils

import com.tencent.imsdk.v2.V2TIMMessage
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

object ChatMessageConverter {
    /** The chat with the sender of [message], carrying [content] as its last message; null without a sender. */
    fun toSimpleChatEntity(message: V2TIMMessage, content: String): SimpleChatEntity? {
        if (message.sender.isEmpty()) return null
        return SimpleChatEntity().apply {
            userId = message.sender
            title = message.sender
            this.content = content
        }
    }
}
