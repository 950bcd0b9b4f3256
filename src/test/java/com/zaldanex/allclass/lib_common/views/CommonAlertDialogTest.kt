/*
 * Shows a CommonAlertDialog built with a title, content and two buttons, and checks that the texts
 * land in their views. It then taps the positive button and expects only that button's callback to
 * run and the dialog to be gone.
 */
package com.zaldanex.allclass.lib_common.views

import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.shownDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonAlertDialogTest {
    @Test
    fun showsTextsAndAButtonRunsItsCallbackThenCloses() {
        val activity = TestScreens.hostActivity()
        val taps = ArrayList<String>()
        CommonAlertDialog.Builder().setTitle("提示").setContent("确定删除吗？")
            .setPositiveButton("确定") { taps.add("ok") }
            .setNegativeButton("取消") { taps.add("cancel") }
            .build().showDialog(activity.supportFragmentManager, "alert")
        idle()
        // requireView fails if the dialog's view has not been created by this point.
        val view = shownDialog()!!.requireView()
        assertEquals("提示", view.findViewById<TextView>(R.id.tvAlertTitle).text.toString())
        assertEquals("确定删除吗？", view.findViewById<TextView>(R.id.tvAlertContent).text.toString())

        view.findViewById<TextView>(R.id.btnAlertPositive).performClick()
        idle()
        // Only "ok": a positive tap must not run the negative callback.
        assertEquals(listOf("ok"), taps)
        // null means the dialog dismissed itself after running the callback.
        assertNull(shownDialog())
    }
}
