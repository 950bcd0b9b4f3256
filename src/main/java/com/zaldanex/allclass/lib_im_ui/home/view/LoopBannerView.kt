/*
 * Builds an auto-playing image banner with a row of dot indicators that track the current page.
 * The init block inflates the layout, builds two shared dot drawables and wires the pager's
 * adapter and page listener. setBanners then feeds data and sizes the dot row, while reset empties
 * the adapter, dots and count before a later setBanners. Page changes flow from the pager's
 * listener through selectPage and updateDot, which swap one dot's drawable at a time, with
 * selectedIndex as the only record of the highlighted dot. Touch handling decides on each move
 * whether the parent may intercept the gesture.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.jude.rollviewpager.RollPagerView
import kotlin.math.abs

class LoopBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy so that the pager is looked up only after init has inflated the layout; every later
     * call reuses this same adapter instance.
     */
    private val bannerAdapter by lazy {
        BannerAdapter(findViewById<RollPagerView>(R.id.LoopBannerPager))
    }

    /**
     * Size of the last non-empty list given to setBanners; reset sets it back to 0.
     */
    private var bannerCount: Int = 0
    /**
     * Dot views in the order they sit in the dot row; setBanners hides spare ones rather than
     * removing them.
     */
    private val indicators = arrayListOf<ImageView>()
    /**
     * Both dot drawables are single instances shared by every indicator ImageView.
     */
    private var selectedDot: LayerDrawable? = null
    private var normalDot: LayerDrawable? = null
    private var mTouchDownX = 0
    private var mTouchDownY = 0

    init {
        View.inflate(context, R.layout.layout_loop_banner, this)
        val selectedDotDrawable = GradientDrawable()
        selectedDotDrawable.shape = GradientDrawable.OVAL
        val normalDotDrawable = GradientDrawable()
        normalDotDrawable.shape = GradientDrawable.OVAL
        selectedDotDrawable.setColor(ContextCompat.getColor(context, R.color.cl_7C86E4))
        // An alpha of 153 out of 255 makes the unselected dot a semi-transparent light grey.
        normalDotDrawable.setColor(Color.argb(153, 220, 220, 220))
        val dotWidth = resources.getDimension(R.dimen.dp_6)
        val dotHeight = resources.getDimension(R.dimen.dp_6)
        setDotSize(selectedDotDrawable, dotWidth, dotHeight)
        setDotSize(normalDotDrawable, dotWidth, dotHeight)
        // Wrapping each oval in a LayerDrawable lets setDotInset pad its single layer without
        // changing the oval's own size.
        selectedDot = LayerDrawable(arrayOf<Drawable>(selectedDotDrawable))
        normalDot = LayerDrawable(arrayOf<Drawable>(normalDotDrawable))
        val dotSpacing = resources.getDimension(R.dimen.dp_2)
        setDotInset(selectedDot, dotSpacing, dotSpacing)
        setDotInset(normalDot, dotSpacing, dotSpacing)
        findViewById<RollPagerView>(R.id.LoopBannerPager).setPlayDelay(5000)
        findViewById<RollPagerView>(R.id.LoopBannerPager).setHintView(null)
        findViewById<RollPagerView>(R.id.LoopBannerPager).setAdapter(bannerAdapter)
        findViewById<RollPagerView>(R.id.LoopBannerPager).viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val realCount = bannerAdapter.getRealCount()
                // The indicator follows every page the banner shows.
                if (realCount > 1) {
                    // Adapter positions can run past the real count, so the modulo maps them back;
                    // with 3 banners, position 7 selects dot 1.
                    val index = position % realCount
                    selectPage(index)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        findViewById<RollPagerView>(R.id.LoopBannerPager).setOnItemClickListener { }
    }

    /**
     * -1 means no dot is highlighted; updateDot ignores it because it is out of range.
     */
    private var selectedIndex = -1

    private fun updateDot(index: Int, selected: Boolean) {
        // Out-of-range indices are ignored, including -1 and indices past the dots of a shorter
        // list.
        if (index < 0 || index >= indicators.size) {
            return
        }
        indicators[index].setImageDrawable(if (selected) selectedDot else normalDot)
    }

    private fun setDotSize(drawable: GradientDrawable, width: Float, height: Float) {
        drawable.setSize(width.toInt(), height.toInt())
    }

    /**
     * [left] and [right] are the insets on either side. So 2dp on each side leaves 4dp
     * between neighbouring dots.
     */
    private fun setDotInset(drawable: LayerDrawable?, left: Float, right: Float) {
        drawable?.setLayerInset(0, left.toInt(), 0, right.toInt(), 0)
    }

    private fun selectPage(index: Int) {
        // Highlights the new dot before clearing the old one; when selectedIndex is -1, the
        // clearing call returns at its bounds check.
        if (index == selectedIndex) return
        updateDot(index, true)
        updateDot(selectedIndex, false)
        selectedIndex = index
    }

    /**
     * selectedIndex is left as it is. setBanners resets it when it gets more than one banner.
     */
    fun reset() {
        // The dot views are removed from both the layout and the list, so the next setBanners
        // builds fresh dots instead of reusing them.
        bannerAdapter.clear()
        findViewById<RollPagerView>(R.id.LoopBannerPager).pause()
        findViewById<LinearLayout>(R.id.LoopBannerDots).removeAllViews()
        indicators.clear()
        bannerCount = 0
    }

    fun setBanners(banners: List<HomeBannerEntity>?) {
        // A null or empty list hides this whole view and returns without touching the adapter, the
        // dots or the count.
        val isSet = !banners.isNullOrEmpty()
        ViewUtils.setVisible(this, visible = isSet)
        if (isSet) {
            val items = banners?.takeIf(List<HomeBannerEntity>::isNotEmpty) ?: return
            bannerCount = items.size
            bannerAdapter.setData(banners)
            // With a single banner the dot row is hidden, and the steps below, including resume,
            // are skipped.
            ViewUtils.setVisible(findViewById<LinearLayout>(R.id.LoopBannerDots), visible = bannerCount > 1)
            if (bannerCount > 1) {
                findViewById<RollPagerView>(R.id.LoopBannerPager).resume()
                // Reuse existing indicator dots and add new ones as needed
                for (index in items.indices) {
                    // Example: after 5 dots, a 3-item list reuses dots 0 to 2 and the loop below
                    // hides 3 and 4; a 7-item list reuses all 5 and adds 2.
                    val dot = if (indicators.isNotEmpty() && index < indicators.size) {
                        indicators[index]
                    } else {
                        ImageView(context).also {
                            it.setImageDrawable(normalDot)
                            findViewById<LinearLayout>(R.id.LoopBannerDots).addView(it)
                            indicators.add(it)
                        }
                    }
                    ViewUtils.setVisible(dot, visible = true)
                    // Every dot is reset to the normal drawable, so no stale highlight remains
                    // before selectPage(0) runs.
                    dot.setImageDrawable(normalDot)
                }
                // Hide the dots left over from a longer previous list
                for (index in bannerCount until indicators.size) {
                    indicators[index]?.let { ViewUtils.setVisible(it, visible = false) }
                }
                // Cleared so that selectPage(0) cannot return early on a stale matching index and
                // always highlights the first dot.
                selectedIndex = -1
                val viewPager = findViewById<RollPagerView>(R.id.LoopBannerPager)?.viewPager
                if (viewPager != null) {
                    selectPage(0)
                }
            }
        }
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Keep mostly horizontal drags inside the banner, let vertical ones reach the parent
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Offsets are measured from the ACTION_DOWN point, and ties, including no
                // movement, count as horizontal. Example: dx 10 and dy -20 is vertical, so the
                // parent may take over.
                val moveX = event.x.toInt()
                val moveY = event.y.toInt()
                val dx = moveX - mTouchDownX
                val dy = moveY - mTouchDownY
                if (abs(dx) >= abs(dy)) {
                    this.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    this.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                mTouchDownX = event.x.toInt()
                mTouchDownY = event.y.toInt()
                // Claims the gesture from the start, before its direction is known.
                this.parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The banner's children still receive every event; only the parent's interception is
        // changed.
        return super.dispatchTouchEvent(event)
    }
}
