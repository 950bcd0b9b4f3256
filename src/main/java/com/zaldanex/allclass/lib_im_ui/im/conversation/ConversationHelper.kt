/*
 * Keeps one shared instance, created lazily on the first getInstance call, which asks the Tencent
 * IM SDK to delete conversations.
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import timber.log.Timber

/** The logged-in user's IM conversations. */
class ConversationHelper private constructor() {
    /** Deletes the one-to-one conversation with [userId]. */
    fun removeConversation(userId: String) {
        // The conversation id is the user id prefixed with "c2c_". A failure is only logged, with
        // the SDK's code and text.
        V2TIMManager.getConversationManager().deleteConversation("c2c_$userId", object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) = Timber.w("remove conversation %s: %d %s", userId, code, desc)
        })
    }

    companion object {
        private val shared by lazy { ConversationHelper() }

        fun getInstance() = shared
    }
}
