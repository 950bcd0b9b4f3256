// Stand-in for the RollViewPager library: RollPagerView, a FrameLayout holding a ViewPager that moves
// to the next page every setPlayDelay ms while playing; a touch pauses it until the finger lifts.
package com.jude.rollviewpager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jude.rollviewpager.adapter.LoopPagerAdapter

/**
 * Turns pages with a main-looper Handler that posts tick every delay ms. Only restart reposts
 * tick, and it arms tick only when the view is unpaused and attached, the delay is positive and
 * there is more than one page. Touch, attach, resume and adapter changes all pass through restart.
 * A single tap reports the page index modulo the loop adapter's real count.
 */
class RollPagerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val viewPager: ViewPager = ViewPager(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
    private var delay = 0L
    private var paused = false
    private var itemClickListener: OnItemClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            val count = viewPager.adapter?.count ?: 0
            if (count > 1) viewPager.currentItem = (viewPager.currentItem + 1) % count
            handler.postDelayed(this, delay)
        }
    }
    private val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            itemClickListener?.onItemClick(realPosition())
            return false
        }
    })

    private fun realCount(): Int = (viewPager.adapter as? LoopPagerAdapter)?.getRealCount() ?: viewPager.adapter?.count ?: 0

    private fun realPosition(): Int = realCount().let { if (it > 0) viewPager.currentItem % it else 0 }

    /** Auto-play period in ms; 0 or less turns auto-play off. */
    fun setPlayDelay(delay: Int) {
        this.delay = delay.toLong()
        restart()
    }

    /** The page indicator; the app passes null (it draws its own dots), and this stand-in draws none. */
    fun setHintView(view: HintView?) {}

    fun setAdapter(adapter: PagerAdapter) {
        viewPager.adapter = adapter
        adapter.registerDataSetObserver(object : android.database.DataSetObserver() {
            override fun onChanged() = restart()
        })
        restart()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /** Pauses auto-play. */
    fun pause() {
        paused = true
        handler.removeCallbacks(tick)
    }

    /** Resumes auto-play. */
    fun resume() {
        paused = false
        restart()
    }

    private fun restart() {
        handler.removeCallbacks(tick)
        if (!paused && delay > 0 && isAttachedToWindow && (viewPager.adapter?.count ?: 0) > 1) handler.postDelayed(tick, delay)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        taps.onTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> handler.removeCallbacks(tick)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> restart()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
