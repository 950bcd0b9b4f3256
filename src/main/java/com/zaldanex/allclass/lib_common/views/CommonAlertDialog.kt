package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.util.view.setVisible

/** What an alert shows: filled by the builders of [CommonAlertDialog] and its variants. */
internal class AlertSpec {
    class Button(val text: CharSequence, val action: () -> Unit)

    var type = 0
    var title: CharSequence? = null
    var content: CharSequence? = null
    var contentGravity: Int? = null
    var positive: Button? = null
    var negative: Button? = null
    var neutral: Button? = null
}

/**
 * A centred alert: optional title, the content and up to three buttons (negative left, neutral in
 * the middle, positive right). A tap on a button runs its callback, then closes the dialog.
 */
open class CommonAlertDialog : BaseDialogFragment() {
    internal var spec = AlertSpec()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_common_alert, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvAlertTitle).apply {
            text = spec.title
            setVisible(!spec.title.isNullOrEmpty())
        }
        view.findViewById<TextView>(R.id.tvAlertContent).apply {
            text = spec.content
            // Type 3 (a notice with a title) centres its text like an explicit CENTER does.
            gravity = spec.contentGravity ?: if (spec.type == 3) Gravity.CENTER else Gravity.START
        }
        bindButton(view.findViewById(R.id.btnAlertNegative), spec.negative)
        bindButton(view.findViewById(R.id.btnAlertNeutral), spec.neutral)
        bindButton(view.findViewById(R.id.btnAlertPositive), spec.positive)
    }

    private fun bindButton(button: TextView, spec: AlertSpec.Button?) {
        button.setVisible(spec != null)
        if (spec == null) return
        button.text = spec.text
        button.setOnClickListener {
            spec.action()
            closeDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        setCenterWindowSize((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Each [build] makes a fresh dialog, so one builder can show the same alert many times. */
    open class Builder {
        private val spec = AlertSpec()

        fun setType(type: Int) = apply { spec.type = type }
        fun setTitle(title: CharSequence?) = apply { spec.title = title }
        fun setContent(content: CharSequence?) = apply { spec.content = content }
        fun setContentGravity(gravity: Int) = apply { spec.contentGravity = gravity }
        fun setPositiveButton(text: CharSequence, action: () -> Unit) =
            apply { spec.positive = AlertSpec.Button(text, action) }
        fun setNegativeButton(text: CharSequence, action: () -> Unit) =
            apply { spec.negative = AlertSpec.Button(text, action) }
        fun setNeutralButton(text: CharSequence, action: () -> Unit) =
            apply { spec.neutral = AlertSpec.Button(text, action) }

        protected open fun newDialog() = CommonAlertDialog()

        fun build(): CommonAlertDialog = newDialog().also { it.spec = spec }
    }
}
