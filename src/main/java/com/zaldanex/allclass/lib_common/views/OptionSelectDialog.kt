/*
 * Builder holds the option list and copies it onto a new dialog at build. onViewCreated then
 * passes the list to fillOptions, which makes one row per option and wires each row and the cancel
 * row to closeDialog. The companion's fillOptions is shared with OptionSelectPopup, which passes
 * its own dismiss instead, so both show the same rows from the same layout.
 */
package com.zaldanex.allclass.lib_common.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity

/** A list of options at the bottom of the screen with a cancel row; a tap closes it, then runs the option. */
class OptionSelectDialog : BaseDialogFragment() {
    private var options: List<OptionSelectEntity> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_optionselect, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fillOptions(view, options) { closeDialog() }
    }

    override fun onStart() {
        super.onStart()
        setBottomWindowSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    class Builder {
        private var options: List<OptionSelectEntity> = emptyList()

        fun setOptions(options: List<OptionSelectEntity>) = apply { this.options = options }

        fun build(): OptionSelectDialog = OptionSelectDialog().also { it.options = options }
    }

    internal companion object {
        /** Adds one row per option to the dialog_optionselect [root]; [close] runs before an option. */
        fun fillOptions(root: View, options: List<OptionSelectEntity>, close: () -> Unit) {
            val list = root.findViewById<LinearLayout>(R.id.llOptionList)
            val inflater = LayoutInflater.from(root.context)
            options.forEach { option ->
                val row = inflater.inflate(R.layout.item_option_select, list, false) as TextView
                row.text = option.title
                row.setOnClickListener {
                    close()
                    option.action()
                }
                list.addView(row)
            }
            // The cancel row only closes and runs no action; with an empty list it is the sole
            // tappable row.
            root.findViewById<View>(R.id.tvOptionCancel).setOnClickListener { close() }
        }
    }
}
