// Stand-in for the RollViewPager library: HintView, the page indicator type RollPagerView.setHintView takes.
package com.jude.rollviewpager

interface HintView
