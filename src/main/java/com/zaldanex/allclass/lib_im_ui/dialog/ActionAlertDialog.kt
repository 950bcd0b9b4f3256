package com.zaldanex.allclass.lib_im_ui.dialog

import com.zaldanex.allclass.lib_common.views.AlertSpec
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog

/**
 * An alert that offers an action (confirm, on the right) or to carry on (cancel, on the left);
 * either button runs its callback and closes the dialog.
 */
class ActionAlertDialog : CommonAlertDialog() {
    class Builder {
        private val spec = AlertSpec()

        fun setContent(content: CharSequence?) = apply { spec.content = content }
        fun setConfirm(text: CharSequence, action: () -> Unit) = apply { spec.positive = AlertSpec.Button(text, action) }
        fun setCancel(text: CharSequence, action: () -> Unit) = apply { spec.negative = AlertSpec.Button(text, action) }

        fun create(): ActionAlertDialog = ActionAlertDialog().also { it.spec = spec }
    }
}
