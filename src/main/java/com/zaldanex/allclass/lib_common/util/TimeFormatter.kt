package com.zaldanex.allclass.lib_common.util

object TimeFormatter {
    /**
     * Seconds as "HH:mm:ss", or "mm:ss" when [style] is 0 and there is no hour part.
     */
    fun formatDuration(seconds: Int, style: Int = 0): String {
        val s = seconds.coerceAtLeast(0)
        val h = s / 3600
        return if (h > 0 || style == 1) String.format("%02d:%02d:%02d", h, s % 3600 / 60, s % 60)
        else String.format("%02d:%02d", s / 60, s % 60)
    }
}
