/*
 * Checks PullRecyclerView in a host activity. With both pulls enabled, a downward drag calls
 * onHeaderRefresh, and after refreshComplete an upward drag calls onFooterRefresh. Then emptyCheck
 * on a list with no items shows the given text in tvPullState.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PullRecyclerViewTest {
    /**
     * Every drag is followed by idle(), so whatever the drag set off has run before the next step
     * looks at calls.
     */
    private fun drag(view: View, fromY: Float, toY: Float) {
        TestScreens.drag(view, fromY, toY)
        idle()
    }

    @Test
    fun pullsCallRefreshAndLoadMoreAndAnEmptyListShowsItsText() {
        val activity = TestScreens.hostActivity()
        val list = PullRecyclerView(activity)
        activity.setContentView(list)
        val calls = ArrayList<String>()
        list.layoutManager = LinearLayoutManager(activity)
        // An adapter with zero items. onCreateViewHolder throws, so the test fails if any row is
        // ever built, and the zero count is what emptyCheck sees.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) = error("no rows")
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 0
        }
        list.setCanPullDown(true)
        list.setCanPullUp(true)
        list.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
            override fun onHeaderRefresh() { calls.add("refresh") }
            override fun onFooterRefresh() { calls.add("more") }
        })
        // Runs pending work once before the first drag, so the list is attached and laid out when
        // it is dragged.
        idle()

        drag(list, 50f, 400f)
        // Ends the header refresh; the test then expects the second drag to be reported as "more".
        list.refreshComplete()
        drag(list, 400f, 50f)
        // Exactly one "refresh" followed by one "more": neither drag may fire twice or in the
        // other order.
        assertEquals(listOf("refresh", "more"), calls)

        // Ends the footer load before the empty state is checked.
        list.refreshComplete()
        list.emptyCheck("还没有通知")
        val state = list.findViewById<TextView>(R.id.tvPullState)
        assertEquals(View.VISIBLE, state.visibility)
        assertEquals("还没有通知", state.text.toString())
    }
}
