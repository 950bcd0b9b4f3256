package com.zaldanex.allclass.lib_basecore.view.recyclerview

import android.view.View

/** A list item that brings its own row: the layout to inflate and how to fill it. */
open class BaseRvItemInfo(val layoutId: Int) {
    open fun onBind(itemView: View) {}
}
