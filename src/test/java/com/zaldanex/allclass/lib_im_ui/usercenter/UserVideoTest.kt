package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserVideoTest {
    @get:Rule
    val server = BackendRule()
    @get:Rule
    val files = TemporaryFolder()
    private lateinit var controller: ActivityController<UserVideoActivity>

    @After
    fun close() {
        JZVideoPlayer.releaseAllVideos()
        controller.pause().stop().destroy()
    }

    private fun ViewGroup.all(): List<View> = (0 until childCount).map { getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.all() ?: emptyList()) }

    /** Taps the menu of the first video, then the option [text]. */
    private fun UserVideoActivity.menu(text: String) {
        val grid = (findViewById<ViewGroup>(R.id.pullRecyclerView)).all().filterIsInstance<RecyclerView>().first()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
        TestScreens.idle()
        (TestScreens.shownDialog()!!.requireView() as ViewGroup).all().filterIsInstance<TextView>().first { it.text == text }.performClick()
        server.settle()
    }

    @Test
    fun userVideosListUploadDeleteVipAndBackLeavesFullscreenFirst() {
        val user = server.signIn().apply { videos.add(mutableMapOf("video_id" to "v1", "video_url" to "https://cdn.example/v1.mp4", "is_vip" to 0)) }
        controller = Robolectric.buildActivity(UserVideoActivity::class.java).setup()
        server.settle()
        val screen = controller.get()
        val grid = { (screen.findViewById<ViewGroup>(R.id.pullRecyclerView)).all().filterIsInstance<RecyclerView>().first() }
        assertEquals("上传视频（最长10秒）", screen.findViewById<Button>(R.id.btnUpload).text.toString())
        assertEquals(1, grid().adapter!!.itemCount)

        screen.findViewById<View>(R.id.btnUpload).performClick()
        val picked = files.newFile("picked.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        server.settle()
        assertEquals(2, user.videos.size)
        assertEquals(2, grid().adapter!!.itemCount)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cardLoadingView).visibility)

        screen.menu("仅VIP可见")
        assertEquals(1, user.videos[0]["is_vip"])
        screen.menu("删除")
        TestScreens.shownDialog()!!.requireView().findViewById<View>(com.zaldanex.allclass.lib_common.R.id.btnAlertPositive).performClick()
        server.settle()
        assertTrue(user.videos.size == 1 && user.videos[0]["video_id"] != "v1")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, grid().adapter!!.itemCount)

        grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).startButton.performClick()
        TestScreens.idle()
        // Not on Wi-Fi: the player asks before it plays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestScreens.idle()
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JZVideoPlayerManager.getCurrentJzvd().currentScreen)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        assertTrue(JZVideoPlayerManager.getCurrentJzvd()?.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
