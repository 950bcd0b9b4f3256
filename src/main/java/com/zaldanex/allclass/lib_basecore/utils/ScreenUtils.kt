/*
 * Gives screen sizes and dp conversions in pixels, using the system resources when no context is
 * given.
 */
package com.zaldanex.allclass.lib_basecore.utils

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Adds 0.5 before truncating to round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
     * so 5.
     */
    fun dpToPx(context: Context?, dp: Float): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
}
