// Stand-in for the RollViewPager library: the click listener of a RollPagerView's pages.
package com.jude.rollviewpager

fun interface OnItemClickListener {
    /** [position] is the real page index (modulo the real count for a LoopPagerAdapter). */
    fun onItemClick(position: Int)
}
