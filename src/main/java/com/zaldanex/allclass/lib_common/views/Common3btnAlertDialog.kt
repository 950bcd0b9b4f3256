package com.zaldanex.allclass.lib_common.views

/** A [CommonAlertDialog] with a third, neutral button between the negative and the positive one. */
class Common3btnAlertDialog : CommonAlertDialog() {
    class Builder {
        private val spec = AlertSpec()

        fun setType(type: Int) = apply { spec.type = type }
        fun setTitle(title: CharSequence?) = apply { spec.title = title }
        fun setContent(content: CharSequence?) = apply { spec.content = content }
        fun setPositiveButton(text: CharSequence, action: () -> Unit) =
            apply { spec.positive = AlertSpec.Button(text, action) }
        fun setNegativeButton(text: CharSequence, action: () -> Unit) =
            apply { spec.negative = AlertSpec.Button(text, action) }
        fun setNeutralButton(text: CharSequence, action: () -> Unit) =
            apply { spec.neutral = AlertSpec.Button(text, action) }

        fun build(): Common3btnAlertDialog = Common3btnAlertDialog().also { it.spec = spec }
    }
}
