/*
 * Drives PickerHelper's dialogs in a host activity. It checks what each writes into the TextView
 * and how often ClickCompleteListener fires. It also checks joinWithCommas, and that
 * loadVideoThumbnail delivers its frame on the main thread.
 */
package com.zaldanex.allclass.lib_common.util

import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.pick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class PickerHelperTest {
    private val activity = TestScreens.hostActivity()
    private val text = TextView(activity)
    /**
     * Counts clickComplete calls; each confirmed picker must add exactly one.
     */
    private var completed = 0
    private val listener = object : PickerHelper.ClickCompleteListener {
        override fun clickComplete() { completed++ }
    }

    @Test
    fun agePickerOffers18To66() {
        PickerHelper.showAgePicker(activity, text, listener)
        val ages = pick(0).single()
        // Ages 18 to 66 are 49 values, so the column's indices run 0 to 48.
        assertEquals(48, ages.maxValue)
        assertEquals("18岁", ages.displayedValues.first())
        assertEquals("66岁", ages.displayedValues.last())
        // Picking index 0 writes the first shown value, "18岁", and fires the listener once.
        assertEquals("18岁", text.text)
        assertEquals(1, completed)
    }

    @Test
    fun cityPickerWritesProvinceCityAreaAndTwiceForAMunicipality() {
        PickerHelper.showCityPicker(activity, text, listener)
        // Picks the third province, its second city and that city's third area; the text joins the
        // three with '-'.
        pick(2, 1, 2)
        assertEquals("广东省-深圳市-宝安区", text.text)
        // PickerHelper keeps the last choice in its province, city and area fields, so these are
        // shared between calls.
        assertEquals(listOf("广东省", "深圳市", "宝安区"), listOf(PickerHelper.province, PickerHelper.city, PickerHelper.area))

        PickerHelper.showCityPicker(activity, text, listener)
        // Province index 0 is a municipality whose city column repeats the province name, so the
        // text holds it twice.
        pick(0, 0, 3)
        assertEquals("北京市-北京市-海淀区", text.text)
        assertEquals("北京市", PickerHelper.city)
        // The helper's province list holds four entries in this data.
        assertEquals(4, PickerHelper.provinceList.size)
        // Two confirmed city pickers give completed = 2.
        assertEquals(2, completed)
    }

    @Test
    fun datePickerWritesTheDateAndJoinWithCommasJoins() {
        PickerHelper.showDatePicker(activity, text, listener)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based: month 1 is February. It is written as
        // "1999-02-03", with month and day padded to two digits.
        dialog.updateDate(1999, 1, 3)
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("1999-02-03", text.text)
        assertEquals(1, completed)
        assertEquals("a,b,c", PickerHelper.joinWithCommas(listOf("a", "b", "c")))
        // An empty list joins to an empty string, with no separator.
        assertEquals("", PickerHelper.joinWithCommas(emptyList()))
    }

    @Test
    fun videoThumbnailArrivesOnTheMainThread() {
        val frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val url = "http://127.0.0.1/v.mp4"
        // The shadow retriever returns this red frame for the url at time 1, so no network is
        // involved.
        ShadowMediaMetadataRetriever.addFrame(url, HashMap(), 1, frame)
        val image = ImageView(activity)
        var got: VideoThumbnailInfo? = null
        var onMain = false
        // The callback records both the result and whether it ran on the main looper.
        PickerHelper.loadVideoThumbnail(url, image) { got = it; onMain = Looper.myLooper() == Looper.getMainLooper() }
        val deadline = System.currentTimeMillis() + 5000
        // The load is asynchronous. The loop polls for up to 5 s, sleeping 10 ms and calling
        // idle() each round so a callback posted to the main looper can run. If the callback never
        // arrives, got!! fails.
        while (got == null && System.currentTimeMillis() < deadline) { Thread.sleep(10); idle() }
        // The result carries the very ImageView it was asked for, along with the frame's bitmap.
        assertSame(image, got!!.image)
        assertEquals(Color.RED, got!!.bitmap!!.getPixel(0, 0))
        assertEquals(true, onMain)
    }
}
