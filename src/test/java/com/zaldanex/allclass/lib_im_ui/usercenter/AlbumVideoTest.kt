/*
 * Checks the album page's photo and video tabs and the separate user-video page against a stub
 * backend: listing, uploading a picked file, marking an item VIP only, deleting, and how back
 * leaves video fullscreen. open records the controller so close can end it. pick answers whatever
 * picker the page started for a result with a file from a temporary folder. The edit-mode toggle
 * lives on the activity and is shared by both tabs.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerManager
import cn.jzvd.JZVideoPlayerStandard
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.all
import org.junit.After
import org.junit.Assert.*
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
import java.time.Duration

/** The album page (photo and video tabs) and the user-video page. */
@RunWith(RobolectricTestRunner::class)
class AlbumVideoTest {
    @get:Rule
    val server = BackendRule()
    @get:Rule
    val files = TemporaryFolder()
    /**
     * Holds only the last opened page, and each test opens one.
     */
    private var opened: ActivityController<out Activity>? = null

    /** Ends the page, so its bus subscriptions end with it. */
    @After
    fun close() {
        JZVideoPlayer.releaseAllVideos()
        opened?.pause()?.stop()?.destroy()
    }

    /**
     * Builds a backend item keyed by kind, such as photo_id and photo_url, that starts out not VIP
     * only.
     */
    private fun media(kind: String, id: String) = mutableMapOf<String, Any>("${kind}_id" to id, "${kind}_url" to "https://cdn.example/$id", "is_vip" to 0)

    private fun <A : Activity> open(type: Class<A>): A = Robolectric.buildActivity(type).setup().also { opened = it; server.settle() }.get()

    /** Picks a file in the picker [activity] opened for a result. */
    private fun pick(activity: Activity) {
        val picked = files.newFile().apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        // nextStartedActivityForResult must hold the picker the page started, or this throws.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        server.settle()
    }

    /**
     * The first RecyclerView under the pull view is taken as the item grid.
     */
    private fun View.grid() = findViewById<ViewGroup>(R.id.pullRecyclerView).all().filterIsInstance<RecyclerView>().first()

    /** Opens the album page on [tab], uploads a picked file there and returns the page and the tab's view. */
    private fun openAndUpload(tab: Int): Pair<AlbumVideoActivity, View> {
        val activity = open(AlbumVideoActivity::class.java)
        // The looper runs 100 ms before a tab is selected, so the tab layout is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        server.settle()
        // Index 0 is the album fragment and any other index is the video fragment.
        val page = (if (tab == 0) activity.albumFragment else activity.videoFragment).requireView()
        page.findViewById<View>(R.id.btnUpload).performClick()
        pick(activity)
        return activity to page
    }

    /** In edit mode: selects the first item, marks it VIP only, then deletes it. */
    private fun View.editVipAndDelete(activity: AlbumVideoActivity, stored: List<Map<String, Any>>) {
        activity.findViewById<Button>(R.id.btnPermission).performClick()
        TestScreens.idle()
        // In edit mode the upload button hides and the sponsor group shows.
        assertEquals(listOf(false, true), listOf(R.id.btnUpload, R.id.groupSponsor).map { findViewById<View>(it).visibility == View.VISIBLE })
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        findViewById<Switch>(R.id.swVIP).performClick()
        server.settle()
        val first = stored.first()
        // The backend map itself changes, so the first stored item reads is_vip 1.
        assertEquals(1, first["is_vip"])
        findViewById<View>(R.id.ivDelete).performClick()
        server.settle()
        assertTrue(first !in stored)
    }

    @Test
    fun albumTabsListUploadEditVipAndDelete() {
        val user = server.signIn().apply { photoList.add(media("photo", "p1")) }
        val (activity, page) = openAndUpload(0)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("相册", "视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text.toString() })
        // One stored item plus the upload gives two in the list and two on screen, with one file
        // on the backend.
        assertEquals(listOf(2, 2, 1), listOf(user.photoList.size, page.grid().adapter!!.itemCount, server.backend.files.size))
        page.editVipAndDelete(activity, user.photoList)

        // switched off on the other page, the toggle leaves the album's edit mode too
        val toggle = activity.findViewById<Button>(R.id.btnPermission)
        // Edit mode is turned on here, the tab is switched, and it is turned off from the video
        // page.
        toggle.performClick()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        server.settle()
        toggle.performClick()
        assertEquals(listOf(true, false), listOf(R.id.btnUpload, R.id.groupSponsor).map { page.findViewById<View>(it).visibility == View.VISIBLE })
    }

    @Test
    fun videoTabListsUploadsEditsVipAndDeletes() {
        val user = server.signIn().apply { videos.add(media("video", "v1")) }
        val (activity, page) = openAndUpload(1)
        assertEquals(listOf(2, 2), listOf(user.videos.size, page.grid().adapter!!.itemCount))
        page.editVipAndDelete(activity, user.videos)
    }

    @Test
    fun userVideosListUploadDeleteVipAndBackLeavesFullscreenFirst() {
        val user = server.signIn().apply { videos.add(media("video", "v1")) }
        val screen = open(UserVideoActivity::class.java)
        val root = screen.window.decorView
        assertEquals("上传视频（最长10秒）", screen.findViewById<Button>(R.id.btnUpload).text.toString())
        assertEquals(1, root.grid().adapter!!.itemCount)
        screen.findViewById<View>(R.id.btnUpload).performClick()
        pick(screen)
        // After the upload there are two videos and the loading card is hidden.
        assertEquals(listOf(2, 2, View.GONE), listOf(user.videos.size, root.grid().adapter!!.itemCount, screen.findViewById<View>(R.id.cardLoadingView).visibility))

        // Opens the first item's more menu and taps the option whose text equals the given label.
        val menu = { option: String ->
            root.grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivMore).performClick()
            TestScreens.idle()
            (TestScreens.shownDialog()!!.requireView() as ViewGroup).all().filterIsInstance<TextView>().first { it.text == option }.performClick()
            server.settle()
        }
        menu("仅VIP可见")
        assertEquals(1, user.videos[0]["is_vip"])
        menu("删除")
        TestScreens.inDialog<View>(com.zaldanex.allclass.lib_common.R.id.btnAlertPositive).performClick()
        server.settle()
        // Only the uploaded video remains, so the deleted one was the first.
        assertTrue(user.videos.size == 1 && user.videos[0]["video_id"] != "v1")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, root.grid().adapter!!.itemCount)

        // The player keeps its screens and quit debounce in statics, which outlive earlier tests' pages;
        // the debounce reads the wall clock, which the looper's clock does not move.
        JZVideoPlayerManager.completeAll()
        JZVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME = 0
        root.grid().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).startButton.performClick()
        TestScreens.idle()
        // Off Wi-Fi the player asks before it plays.
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        TestScreens.idle()
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JZVideoPlayerManager.getCurrentJzvd().currentScreen)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Entering fullscreen can set the debounce again, so it is cleared before back is pressed.
        JZVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME = 0
        screen.onBackPressed()
        // The first back only leaves fullscreen and keeps the page open.
        assertFalse(screen.isFinishing)
        assertTrue(JZVideoPlayerManager.getCurrentJzvd()?.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // The second back finishes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
