package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

/**
 * The home tabs' pages. A page is made by the callback, else by the factory, else it is a
 * [MixListFragment] over the list its tab's param names.
 */
class HomeTabPagerAdapter(
    private val tabs: List<HomeTabEntity>,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    interface TabSwitchCallback {
        /** The page of [tab], or null for the default one. */
        fun createTabFragment(tab: HomeTabEntity): Fragment?
    }

    interface TabFragmentFactory {
        /** The page of [tab], or null for the default one. */
        fun getTabFragment(tab: HomeTabEntity): Fragment?
    }

    private var callback: TabSwitchCallback? = null
    private var factory: TabFragmentFactory? = null
    private val created = HashMap<Int, Fragment>()

    fun setCallback(callback: TabSwitchCallback?) {
        this.callback = callback
    }

    fun setTabFragmentFactory(factory: TabFragmentFactory?) {
        this.factory = factory
    }

    /** The page made for [position], if it was made. */
    fun getFragment(position: Int): Fragment? = created[position]

    override fun getItemCount() = tabs.size

    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        val fragment = callback?.createTabFragment(tab) ?: factory?.getTabFragment(tab) ?: MixListFragment().apply {
            val page = runCatching { Gson().fromJson(tab.paramJsonString, MixPageEntity::class.java) }.getOrNull() ?: MixPageEntity()
            page.title = tab.title
            arguments = Bundle().apply { putString("intentJsonParam", Gson().toJson(page)) }
        }
        created[position] = fragment
        return fragment
    }
}
