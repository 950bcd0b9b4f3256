package com.zaldanex.allclass.lib_common.util.ext

import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils

/** dp to px on the current display, e.g. 280.dp. */
val Int.dp: Int
    get() = ScreenUtils.dpToPx(null, toFloat())
