package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.drawable.Animatable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeListenersTest {
    @Test
    fun tabSelectionRestylesTheTabs() {
        val activity = TestScreens.hostActivity()
        val tabs = TabLayout(activity)
        repeat(2) { i ->
            val item = LayoutInflater.from(activity).inflate(R.layout.layout_home_tab_item, tabs, false)
            item.findViewById<TextView>(R.id.tv_tab_name).text = "tab$i"
            tabs.addTab(tabs.newTab().setCustomView(item), false)
        }
        tabs.addOnTabSelectedListener(TabSelectionListener())
        fun style(i: Int) = tabs.getTabAt(i)!!.customView!!.let {
            Triple(it.findViewById<TextView>(R.id.tv_tab_name).textSize / activity.resources.displayMetrics.scaledDensity,
                it.findViewById<View>(R.id.tv_tab_line).visibility, it.findViewById<TextView>(R.id.tv_tab_name).isSelected)
        }
        tabs.getTabAt(0)!!.select()
        tabs.getTabAt(1)!!.select()
        assertEquals(Triple(20f, View.VISIBLE, true), style(1))
        assertEquals(Triple(16f, View.GONE, false), style(0))
    }

    @Test
    fun voiceImageStartsItsAnimationWhenSet() {
        var running = false
        val animation = object : Animatable {
            override fun start() { running = true }
            override fun stop() { running = false }
            override fun isRunning() = running
        }
        VoiceImageListener().onFinalImageSet("voice", null, null)
        VoiceImageListener().onFinalImageSet("voice", null, animation)
        assertTrue(running)
    }
}
