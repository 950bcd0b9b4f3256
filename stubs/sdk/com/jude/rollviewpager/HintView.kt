// Stand-in for the RollViewPager library: HintView, the page indicator shown over a RollPagerView.
package com.jude.rollviewpager

interface HintView {
    /** [length] pages, drawn at [gravity] inside the pager. */
    fun initView(length: Int, gravity: Int)

    fun setCurrent(current: Int)
}
