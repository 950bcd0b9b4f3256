package com.zaldanex.allclass.lib_im_ui.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity

/** The pages of a tab list: each tab's page comes from the [TabFragmentFactory]. */
class HomeTabPagerAdapter(
    private val tabs: List<HomeTabEntity>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    interface TabFragmentFactory {
        /** The page of [tab], or null for none. */
        fun getTabFragment(tab: HomeTabEntity): Fragment?
    }

    private var factory: TabFragmentFactory? = null

    fun setTabFragmentFactory(factory: TabFragmentFactory?) {
        this.factory = factory
    }

    override fun getItemCount() = tabs.size

    /** A tab the factory has no page for shows an empty one. */
    override fun createFragment(position: Int): Fragment = factory?.getTabFragment(tabs[position]) ?: Fragment()
}
