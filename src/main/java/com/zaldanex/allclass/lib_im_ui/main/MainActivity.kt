/*
 * Builds the bottom row from tabs, one equal-width TextView per entry, and shows the matching
 * fragment in main_content through selectTab. Fragments are found by the tag main_tab_ plus their
 * index, so after recreation the manager's restored fragments are reused and the saved tab index
 * is reselected. Event bus subscriptions switch tabs and rewrite the notice tab's label.
 * Permission results are passed on to ActivityResultDispatcher.
 */
package com.zaldanex.allclass.lib_im_ui.main

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.utils.ActivityResultDispatcher
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.HomeFragment
import com.zaldanex.allclass.lib_im_ui.home.MineFragment
import com.zaldanex.allclass.lib_im_ui.home.im.SysNoticeFragment

/**
 * The main page after login: the tab pages above a plain bottom row of their names. A tab page is
 * created when first shown and hidden, not destroyed, when another tab is chosen.
 */
class MainActivity : BaseActivity() {
    /** The tab pages, in order: each one's name and how to make it. */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.main_tab_home to { HomeFragment() },
        R.string.main_tab_notice to { SysNoticeFragment() },
        R.string.main_tab_mine to { MineFragment() },
    )
    /**
     * Stays -1 until the first selectTab, so that first call is never skipped as a repeat and has
     * no fragment to hide.
     */
    var currentTab = -1
        private set

    override fun shouldShowTitleBar() = false

    override fun isSwipeBackEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val row = findViewById<LinearLayout>(R.id.main_tab_row)
        // Row children follow the order of tabs, which selectTab relies on, as does the unread
        // handler that takes child 1 as the notice tab.
        tabs.forEachIndexed { index, (name, _) ->
            row.addView(TextView(this).apply {
                setText(name)
                gravity = Gravity.CENTER
                setTextColor(getColorStateList(R.color.tab_text))
                setPadding(0, 24, 0, 24)
                // index is captured per entry, so each label selects its own tab.
                setOnClickListener { selectTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // A restored activity reselects its saved tab. Its fragment is found by tag rather than
        // created again.
        selectTab(savedInstanceState?.getInt(KEY_TAB) ?: 0)
        // An index outside tabs from this event is ignored by selectTab.
        pageDisposables.add(EventBus.subscribe(UIEventSwitchHomeTab::class) { selectTab(it.index) })
        // The notice tab shows how many notices are unread while there are any.
        pageDisposables.add(EventBus.subscribe(UISysNoticeUnReadNumEvent::class) {
            (row.getChildAt(1) as TextView).text =
                if (it.unReadNum > 0) getString(R.string.main_tab_notice_unread, it.unReadNum) else getString(R.string.main_tab_notice)
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result is forwarded with this activity, whatever the request code.
        ActivityResultDispatcher.dispatchPermissionResult(this, requestCode, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    fun selectTab(index: Int) {
        // An unknown index or the tab already shown returns at once, so tapping the current tab
        // does nothing.
        if (index !in tabs.indices || index == currentTab) return
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()
        // The old page is hidden, not removed, so it keeps its state.
        manager.findFragmentByTag(TAG + currentTab)?.let { transaction.hide(it) }
        val shown = manager.findFragmentByTag(TAG + index)
        // A page is created only the first time it is shown.
        if (shown == null) transaction.add(R.id.main_content, tabs[index].second(), TAG + index) else transaction.show(shown)
        // commitNow runs before currentTab changes, so the next call finds this fragment by its
        // tag.
        transaction.commitNow()
        currentTab = index
        val row = findViewById<LinearLayout>(R.id.main_tab_row)
        // The selected state drives the tab_text colour state list.
        for (i in 0 until row.childCount) row.getChildAt(i).isSelected = i == index
    }

    companion object {
        private const val TAG = "main_tab_"
        private const val KEY_TAB = "main_tab"
    }
}
