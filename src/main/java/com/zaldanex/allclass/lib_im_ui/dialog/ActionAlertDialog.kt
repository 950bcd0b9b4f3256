package com.zaldanex.allclass.lib_im_ui.dialog

import com.zaldanex.allclass.lib_common.views.CommonAlertDialog

/** An alert with a cancel and a confirm button. */
class ActionAlertDialog : CommonAlertDialog() {
    class Builder {
        private val dialog = ActionAlertDialog()
        private var confirm: Pair<String, () -> Unit>? = null
        private var cancel: Pair<String, () -> Unit>? = null

        fun setContent(content: String) = apply { dialog.content = content }

        fun setConfirm(text: String, action: () -> Unit) = apply { confirm = text to action }

        fun setCancel(text: String, action: () -> Unit) = apply { cancel = text to action }

        fun create() = dialog.apply { buttons.addAll(listOfNotNull(cancel, confirm)) }
    }
}
