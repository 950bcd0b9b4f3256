package com.zaldanex.allclass.lib_common.util.view

import android.view.View

object ViewUtils {
    /** Shows the view, or hides it with GONE. A null view is ignored. */
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun View?.isVisible(visible: Boolean) = setVisible(visible)

/** Shows the view, or hides it: GONE when [gone], else INVISIBLE. */
fun View?.showOrHide(show: Boolean, gone: Boolean = false) {
    this?.visibility = if (show) View.VISIBLE else if (gone) View.GONE else View.INVISIBLE
}
