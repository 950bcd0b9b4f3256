/*
 * Hosts MixListFragment with a JSON argument naming the API path and a tag, and pages through it
 * against a stub backend. A downward drag refreshes and an upward drag loads the next page. With
 * 12 users the pages hold 10, then 2, then none, which shows the footer.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MixListFragmentTest {
    @get:Rule
    val server = BackendRule()

    private fun open(api: String): PullRecyclerView {
        val activity = TestScreens.hostActivity(MixListFragment::class.java, """{"api_url":"$api","tag":"new"}""")
        server.settle()
        return activity.findViewById(R.id.pullRecyclerView)
    }

    private fun PullRecyclerView.drag(fromY: Float, toY: Float) {
        val list = findViewById<FrameLayout>(R.id.flPullContent).getChildAt(0) as RecyclerView
        // An upward drag is taken as load-more only once the list is scrolled to its end, so it
        // scrolls to the last item first.
        if (toY < fromY) list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        TestScreens.drag(this, fromY, toY)
        server.settle()
    }

    /**
     * Returns null while the view is hidden, so null means no state message is shown.
     */
    private fun PullRecyclerView.state(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun pagesLoadFromTheApiUntilAnEmptyPage() {
        server.signIn()
        val list = open("home/newcomer")
        // The signed-in user does not appear in its own list, so the first load is empty.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("暂无数据", list.state(R.id.tvPullState))

        repeat(12) { i -> server.backend.newUser { nickname = "用户$i" } }
        list.drag(50f, 400f)
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(null, list.state(R.id.tvPullState))
        list.drag(400f, 50f)
        assertEquals(12, list.adapter!!.itemCount)
        list.drag(400f, 50f)
        assertEquals("没有更多了", list.state(R.id.tvPullFooter))
    }

    @Test
    fun aBackendErrorShowsTheErrorView() {
        server.signIn()
        // An unknown API path shows the backend's error text in the state view.
        assertEquals("接口不存在：home/none", open("home/none").state(R.id.tvPullState))
    }
}
