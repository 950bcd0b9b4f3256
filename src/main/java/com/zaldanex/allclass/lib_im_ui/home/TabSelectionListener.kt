/*
 * Restyles tab custom views as the selection changes. The selected tab gets a selected name, a
 * visible line and 20sp text; the unselected one loses them and drops to 16sp. These sizes match
 * the initial styling that HomeFragment gives the default tab.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_common.util.view.isVisible
import com.zaldanex.allclass.lib_common.util.view.showOrHide
import com.zaldanex.allclass.lib_im_ui.R

class TabSelectionListener : TabLayout.OnTabSelectedListener {
    /**
     * Reselecting leaves the styling unchanged.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Tabs without a custom view are ignored.
        tab?.let {
            it.customView?.let {
                val name = it.findViewById<TextView>(R.id.tv_tab_name)
                val line = it.findViewById<View>(R.id.tv_tab_line)
                line.showOrHide(false, true)
                name.isSelected = false
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            it.customView?.let {
                val name = it.findViewById<TextView>(R.id.tv_tab_name)
                val line = it.findViewById<View>(R.id.tv_tab_line)
                line.isVisible(true)
                name.isSelected = true
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            }
        }
    }

}
