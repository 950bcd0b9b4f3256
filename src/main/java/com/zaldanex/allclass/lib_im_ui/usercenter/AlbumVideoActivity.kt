/*
 * Hosts album and video pages in a ViewPager2 whose tabs come from app config, with a button that
 * toggles a public-permission mode. initView builds HomeTabPagerAdapter with this activity as its
 * fragment factory, so getTabFragment hands out the two fragment fields for tab ids 1017 and 1018.
 * TabLayoutMediator builds the custom tab views, and a delayed post jumps to the default tab. The
 * button handler flips permissionSelected and pushes the mode into the fragments, while
 * updatePermissionState changes only the flag and the label. Activity and permission results are
 * forwarded to ActivityResultDispatcher.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.utils.ActivityResultDispatcher
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.util.view.showOrHide
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.home.HomeTabPagerAdapter
import com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo.AlbumFragment
import com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo.VideoFragment

/**
 * 相册视频页
 */
class AlbumVideoActivity : BaseActivity(), HomeTabPagerAdapter.TabFragmentFactory {

    /**
     * 公开权限状态：true（发起）false（撤销）
     */
    var permissionSelected: Boolean = false

    /**
     * Set in initViews, scoped to this activity.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * 相册碎片
     */
    val albumFragment = AlbumFragment()

    /**
     * 视频碎片
     */
    val videoFragment = VideoFragment()

    /**
     * The content view must be set before initView, because initView finds every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_album_video)
        setBackEnabled(true)
        setTitleText(getString(R.string.albumvideo_title))
        initView()
    }

    override fun initViews() {
        super.initViews()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(
                UserCenterViewModel::class.java
            )

        // Turning the toggle on applies to the page shown now; turning it off leaves the mode on
        // both pages, as the flag is shared. Page 0 is assumed to be the album, but tab order comes
        // from config, so this holds only when tab 1017 is listed first.
        findViewById<Button>(R.id.btnPermission).setOnClickListener {
            // The flag is flipped first, so the label shows the action that undoes the new state:
            // selected shows the cancel text.
            permissionSelected = !permissionSelected
            findViewById<Button>(R.id.btnPermission).text = if (permissionSelected) {
                getString(R.string.albumvideo_permission_cancel)
            } else {
                getString(R.string.albumvideo_permission_confirm)
            }
            // Read at click time, so the page shown at the moment of the tap decides which
            // fragment is switched on.
            val onAlbum = findViewById<ViewPager2>(R.id.tabViewPager).currentItem == 0
            if (!permissionSelected || onAlbum) {
                albumFragment.setEditMode(permissionSelected)
            }
            if (!permissionSelected || !onAlbum) {
                videoFragment.setSponsorMode(permissionSelected)
            }
        }
    }

    /**
     * 设置公开权限状态并刷新按钮文案
     */
    fun updatePermissionState(selected: Boolean) {
        // Only the flag and the label change here; neither fragment is told about the new state.
        permissionSelected = selected
        findViewById<Button>(R.id.btnPermission).text = if (selected) {
            getString(R.string.albumvideo_permission_cancel)
        } else {
            getString(R.string.albumvideo_permission_confirm)
        }
    }

    private fun initView() {
        // The button is hidden when the session reports permissions as hidden.
        findViewById<Button>(R.id.btnPermission).setVisible(!UserSession.isPermissionHidden())
        // Pages up to two positions away from the current one stay created instead of being
        // destroyed.
        findViewById<ViewPager2>(R.id.tabViewPager)?.offscreenPageLimit = 2

        // tab 列表
        val tabList: List<HomeTabEntity> = AppContext.appConfig().albumVideoTabShowList
        val adapter = HomeTabPagerAdapter(
            tabList, supportFragmentManager, lifecycle
        )
        findViewById<ViewPager2>(R.id.tabViewPager)?.let {
            // The factory is set before the adapter is attached, so the first fragments the pager
            // creates already come from getTabFragment.
            adapter.setTabFragmentFactory(this)
            it.adapter = adapter
        }
        // 从 tab 列表里，匹配默认的 tab
        val defaultTabIndex = findDefaultTabIndex(tabList)

        // attach needs the pager to have an adapter already, which is why this runs after the
        // block above. The lambda runs once per position.
        TabLayoutMediator(
            findViewById(R.id.tabLayout),
            findViewById(R.id.tabViewPager)
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(tabList, defaultTabIndex, tab, position)
        }.attach()

        // 尝试滑动到默认的 tab
        findViewById<HorizontalScrollView>(R.id.tabLayout)?.postDelayed({ scrollToTab(defaultTabIndex) }, 50)

        // The listener is added before the delayed jump runs, so that tab switch already updates
        // the highlights.
        findViewById<TabLayout>(R.id.tabLayout)?.addOnTabSelectedListener(TabSelectedListener())
    }

    /**
     * tabList is the list the adapter was built from, so every position passed in indexes it. Only
     * the default position is highlighted here; the other tabs keep the layout's initial look.
     */
    private fun configureTab(tabList: List<HomeTabEntity>, defaultTabIndex: Int, tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.layout_home_tab_item)
        val customView = tab.customView
        if (customView != null) {
            val tvName: TextView = customView.findViewById(R.id.tv_tab_name)
            val vTabLine = customView.findViewById<View>(R.id.tv_tab_line)
            tvName.text = tabList[position].title
            if (position == defaultTabIndex) {
                tvName.isSelected = true
                vTabLine.setVisible(true)
            }
        }
    }

    /**
     * The first entry with default above zero wins, and 0 is the fallback for an empty list or no
     * match. Example: defaults [0, 2, 1] give 1.
     */
    private fun findDefaultTabIndex(tabList: List<HomeTabEntity>): Int {
        var defaultTabIndex = 0
        for ((index, entity) in tabList.withIndex()) {
            if (entity.default > 0) {
                defaultTabIndex = index
                break
            }
        }
        return defaultTabIndex
    }

    /**
     * The jump is made without a smooth scroll.
     */
    private fun scrollToTab(tabIndex: Int) {
        findViewById<ViewPager2>(R.id.tabViewPager)?.setCurrentItem(tabIndex, false)
    }

    /**
     * 页签选择监听
     */
    class TabSelectedListener : TabLayout.OnTabSelectedListener {

        /**
         * A nested class holds no activity reference and works only on the tab's own custom view.
         * A tab without one is ignored.
         */
        override fun onTabSelected(tab: TabLayout.Tab?) {
            if (tab != null) {
                val customView = tab.customView
                if (customView != null) {
                    val tvName: TextView = customView.findViewById(R.id.tv_tab_name)
                    val vTabLine = customView.findViewById<View>(R.id.tv_tab_line)
                    vTabLine.setVisible(true)
                    tvName.isSelected = true
                }
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            if (tab != null) {
                val customView = tab.customView
                if (customView != null) {
                    val tvName: TextView = customView.findViewById(R.id.tv_tab_name)
                    val vTabLine = customView.findViewById<View>(R.id.tv_tab_line)
                    vTabLine.showOrHide(false, true)
                    tvName.isSelected = false
                }
            }
        }

        /**
         * Tapping the current tab changes nothing.
         */
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    /**
     * The dispatcher is called after super for every result, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultDispatcher.dispatchActivityResult(this, requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ActivityResultDispatcher.dispatchPermissionResult(this, requestCode, grantResults)
    }

    /**
     * The same two instances are returned on every call, so the fragments the toggle updates are
     * the ones on screen. Any other id gets null.
     */
    override fun getTabFragment(tab: HomeTabEntity): Fragment? {
        return if (tab.id == 1017) {
            albumFragment
        } else if (tab.id == 1018) {
            videoFragment
        } else {
            null
        }
    }
}
