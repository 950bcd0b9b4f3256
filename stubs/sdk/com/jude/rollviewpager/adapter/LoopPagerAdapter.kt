// Stand-in for the RollViewPager library: LoopPagerAdapter, an adapter whose pages repeat without
// end, so auto-play and swipes can always go on to the next page.
package com.jude.rollviewpager.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.jude.rollviewpager.RollPagerView

abstract class LoopPagerAdapter(private val viewPager: RollPagerView) : PagerAdapter() {
    /** The view of real page [position] (0 until getRealCount()). */
    abstract fun getView(container: ViewGroup, position: Int): View

    abstract fun getRealCount(): Int

    /** More than one page loops (a large count); zero or one page does not. */
    override fun getCount(): Int = getRealCount().let { if (it > 1) LOOP_COUNT else it }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = getView(container, position % getRealCount())
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    /** Moves the pager to the middle of the loop, on a first real page, so it can go either way. */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        val real = getRealCount()
        viewPager.viewPager.setCurrentItem(if (real > 1) LOOP_COUNT / 2 - (LOOP_COUNT / 2) % real else 0, false)
    }

    companion object {
        const val LOOP_COUNT = 10000
    }
}
