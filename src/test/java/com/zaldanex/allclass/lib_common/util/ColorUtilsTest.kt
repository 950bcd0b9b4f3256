/*
 * Checks that parseColor reads "#rrggbb", "0xrrggbb" and bare "rrggbb" alike. It returns the given
 * default for null or unparsable text, and parseColorOrWhite falls back to white.
 */
package com.zaldanex.allclass.lib_common.util

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorUtilsTest {
    @Test
    fun readsTheThreeFormsAndFallsBack() {
        val red = Color.rgb(0xff, 0, 0)
        assertEquals(red, ColorUtils.parseColor("#ff0000", 7))
        assertEquals(red, ColorUtils.parseColor("0xff0000", 7))
        assertEquals(red, ColorUtils.parseColor("ff0000", 7))
        // 7 is simply the fallback passed in; the null input must give it back unchanged.
        assertEquals(7, ColorUtils.parseColor(null, 7))
        assertEquals(7, ColorUtils.parseColor("not a colour", 7))
        assertEquals(Color.WHITE, ColorUtils.parseColorOrWhite("zz"))
        assertEquals(Color.BLUE, ColorUtils.parseColorOrWhite("#0000ff"))
    }
}
