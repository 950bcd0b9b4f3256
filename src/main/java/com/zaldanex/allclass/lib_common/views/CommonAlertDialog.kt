package com.zaldanex.allclass.lib_common.views

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment

/** A message with a row of buttons; each button runs its action and closes the dialog. */
open class CommonAlertDialog : BaseDialogFragment() {
    var content: String = ""
    val buttons = ArrayList<Pair<String, () -> Unit>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { gravity = Gravity.END }
        for ((text, action) in buttons) row.addView(Button(context).apply {
            this.text = text
            setOnClickListener { action(); closeDialog() }
        })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding / 2)
            addView(TextView(context).apply { text = content })
            addView(row)
        }
    }

    class Builder {
        private val dialog = CommonAlertDialog()

        fun setContent(content: String) = apply { dialog.content = content }

        fun setPositiveButton(text: String, action: () -> Unit) = apply { dialog.buttons.add(text to action) }

        fun build() = dialog
    }
}
