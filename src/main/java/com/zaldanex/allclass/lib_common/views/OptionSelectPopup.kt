package com.zaldanex.allclass.lib_common.views

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity

/**
 * The option list of [OptionSelectDialog] as a full-screen popup over [view] (an inflated
 * dialog_optionselect): [bgColor] shades the screen around it, and a tap there closes it.
 */
class OptionSelectPopup(view: View, options: ArrayList<OptionSelectEntity>, bgColor: Int) :
    BasePopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
    init {
        setBackgroundDrawable(ColorDrawable(bgColor))
        OptionSelectDialog.fillOptions(view, options) { dismiss() }
        view.setOnClickListener { dismiss() }
    }
}
