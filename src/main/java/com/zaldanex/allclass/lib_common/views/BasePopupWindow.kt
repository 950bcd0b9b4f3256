package com.zaldanex.allclass.lib_common.views

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** Base of the app's popups: a [PopupWindow] over a content view, full width by default. */
open class BasePopupWindow(
    contentView: View,
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
) : PopupWindow(contentView, width, height)
