package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AlbumVideoTest {
    @get:Rule
    val server = BackendRule()
    @get:Rule
    val files = TemporaryFolder()

    private var opened: ActivityController<AlbumVideoActivity>? = null

    /** Ends the page, so its bus subscriptions end with it. */
    @After
    fun close() {
        opened?.pause()?.stop()?.destroy()
    }

    private fun media(kind: String, id: String) = mutableMapOf<String, Any>("${kind}_id" to id, "${kind}_url" to "https://cdn.example/$id", "is_vip" to 0)

    /** Opens the album page on [tab], picks a file for the page's upload and returns the page's root view. */
    private fun openAndUpload(tab: Int): Pair<AlbumVideoActivity, View> {
        val activity = Robolectric.buildActivity(AlbumVideoActivity::class.java).setup().also { opened = it }.get()
        server.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.select()
        server.settle()
        val page = (if (tab == 0) activity.albumFragment else activity.videoFragment).requireView()
        page.findViewById<View>(R.id.btnUpload).performClick()
        val picked = files.newFile("picked").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        server.settle()
        return activity to page
    }

    private fun View.count() = findViewById<PullRecyclerView>(R.id.pullRecyclerView).adapter!!.itemCount

    /** In edit mode: selects the first item, marks it VIP only, then deletes it. */
    private fun View.editVipAndDelete(activity: AlbumVideoActivity, stored: List<Map<String, Any>>) {
        activity.findViewById<Button>(R.id.btnPermission).performClick()
        idle()
        assertEquals(listOf(false, true), listOf(R.id.btnUpload, R.id.groupSponsor).map { findViewById<View>(it).visibility == View.VISIBLE })
        val grid = (findViewById<ViewGroup>(R.id.pullRecyclerView)).children().filterIsInstance<RecyclerView>().first()
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        findViewById<Switch>(R.id.swVIP).performClick()
        server.settle()
        assertEquals(1, stored.first()["is_vip"])
        val first = stored.first()
        findViewById<View>(R.id.ivDelete).performClick()
        server.settle()
        assertTrue(first !in stored)
    }

    private fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.children() ?: emptyList()) }

    @Test
    fun albumTabsListUploadEditVipAndDelete() {
        val user = server.signIn().apply { photoList.add(media("photo", "p1")) }
        val (activity, page) = openAndUpload(0)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("相册", "视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text.toString() })
        assertEquals(2, user.photoList.size)
        assertEquals(2, page.count())
        assertEquals(1, server.backend.files.size)
        page.editVipAndDelete(activity, user.photoList)
    }

    @Test
    fun videoTabListsUploadsEditsVipAndDeletes() {
        val user = server.signIn().apply { videos.add(media("video", "v1")) }
        val (activity, page) = openAndUpload(1)
        assertEquals(2, user.videos.size)
        assertEquals(2, page.count())
        page.editVipAndDelete(activity, user.videos)
    }
}
