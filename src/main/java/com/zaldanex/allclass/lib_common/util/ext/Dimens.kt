package com.zaldanex.allclass.lib_common.util.ext

import android.content.res.Resources

/** dp to px on the current display, e.g. 280.dp. */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
