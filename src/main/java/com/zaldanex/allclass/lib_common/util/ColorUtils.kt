/*
 * Turns a color string into an ARGB int through Color.parseColor and falls back to a given
 * default; parseColorOrWhite uses white as that default.
 */
package com.zaldanex.allclass.lib_common.util

import android.graphics.Color

object ColorUtils {
    fun parseColor(colorString: String?, defaultColor: Int): Int {
        var colorString = colorString
        var intColor = defaultColor
        if (colorString != null) {
            try {
                // A "0x" prefix becomes "#", and a bare value gets "#" in front, so "ff0000"
                // parses as "#ff0000". A string that Color.parseColor rejects leaves the default.
                intColor = if (colorString.startsWith("0x")) {
                    Color.parseColor(colorString.replace("0x", "#"))
                } else if (colorString.startsWith("#")) {
                    Color.parseColor(colorString)
                } else {
                    colorString = "#$colorString"
                    Color.parseColor(colorString)
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return intColor
    }

    fun parseColorOrWhite(colorString: String?): Int {
        return parseColor(colorString, Color.WHITE)
    }
}
