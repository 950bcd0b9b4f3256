/*
 * All gesture handling goes through track, which both onInterceptTouchEvent and onTouchEvent feed,
 * so a drag on the content and one on this view follow the same path. The flags refreshing,
 * pulling and noMoreData are shared between that touch path and the public calls. A released pull
 * sets refreshing, which blocks new pulls until refreshComplete clears it. The footer row doubles
 * as the "no more" row, so setNoMoreData and refreshComplete both recompute it. The state text is
 * shown or hidden from isEmpty at the moment it is set, so those calls belong after the adapter's
 * data has changed.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.util.ext.dp
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.R
import kotlin.math.abs

/**
 * A content view (made by [createContentView]) between a header and a footer row. Pulling down at
 * the top past a threshold calls [OnRefreshListener.onHeaderRefresh], pulling up at the bottom calls
 * [OnRefreshListener.onFooterRefresh]; both rows stay until [refreshComplete]. A text over the
 * content shows the empty, loading and error states.
 */
abstract class PullBaseView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface OnRefreshListener {
        fun onHeaderRefresh()
        fun onFooterRefresh()
    }

    protected val contentView: View
    private val header: TextView
    private val footer: TextView
    private val stateView: TextView
    /**
     * A drag must move further than this before a pull direction is picked, so taps and small
     * jitter still reach the content.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Row height a pull must reach for a release to refresh; the row can grow to twice this.
     */
    private val trigger = 56.dp
    private var listener: OnRefreshListener? = null
    private var canPullDown = false
    private var canPullUp = false
    /**
     * Blocks pulling up and keeps the footer at its "no more" height.
     */
    private var noMoreData = false
    private var refreshing = false
    private var startY = 0f
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private var pulling = 0
    /**
     * Height of the row in the current pull, kept from the last move so the release can compare it
     * with trigger.
     */
    private var distance = 0

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_pull_base, this, true)
        header = findViewById(R.id.tvPullHeader)
        footer = findViewById(R.id.tvPullFooter)
        stateView = findViewById(R.id.tvPullState)
        // Called from this class's init, before a subclass's own properties are set, so an
        // override must not read them.
        contentView = createContentView(context)
        findViewById<FrameLayout>(R.id.flPullContent).addView(contentView, 0,
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    protected abstract fun createContentView(context: Context): View
    protected abstract fun isAtTop(): Boolean
    protected abstract fun isAtBottom(): Boolean
    protected abstract fun isEmpty(): Boolean

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        this.listener = listener
    }

    fun setCanPullDown(can: Boolean) {
        canPullDown = can
    }

    /** Enabling pull-up also clears the "no more" footer. */
    fun setCanPullUp(can: Boolean) {
        canPullUp = can
        if (can) setNoMoreData(false)
    }

    fun setNoMoreData(noMore: Boolean) {
        noMoreData = noMore
        // While refreshing, the footer may be showing the loading row, so it is left alone;
        // refreshComplete calls this again once refreshing is false, and 0 hides the row.
        if (!refreshing) showRow(footer, if (noMore) 40.dp else 0, R.string.pull_no_more)
    }

    /** Ends a pull-down refresh or a pull-up load. */
    fun refreshComplete() {
        refreshing = false
        // Collapses the header, and the next call rebuilds the footer from noMoreData, which also
        // removes a "loading more" footer.
        showRow(header, 0, 0)
        setNoMoreData(noMoreData)
    }

    /** Shows [message] (or a default) over the content while it has no items; hides it otherwise. */
    fun emptyCheck(message: String?) = showState(message ?: context.getString(R.string.pull_empty))

    fun showLoading() = showState(context.getString(R.string.pull_loading))

    fun updateApiError(message: String?) = showState(message ?: context.getString(R.string.pull_error))

    private fun showState(text: String) {
        stateView.text = text
        // Only an empty content shows the text, so with items the message is set but stays hidden.
        stateView.setVisible(isEmpty())
    }

    private fun showRow(row: TextView, height: Int, text: Int) {
        row.setVisible(height > 0)
        if (height > 0) row.setText(text)
        // Setting the layout params again makes the new height take effect; height 0 goes with the
        // row being hidden.
        row.layoutParams = row.layoutParams.also { it.height = height }
    }

    /**
     * Once a pull has started this returns true, taking the rest of the gesture from the content
     * so onTouchEvent receives it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = track(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        track(event)
        // Always consumes, so after ACTION_DOWN lands here (no child took it) the following moves
        // keep arriving.
        return true
    }

    private fun track(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                pulling = 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - startY
                // The direction is fixed once per gesture, and no pull starts while a refresh is
                // running.
                if (pulling == 0 && !refreshing) {
                    if (dy > touchSlop && canPullDown && isAtTop()) pulling = 1
                    else if (dy < -touchSlop && canPullUp && !noMoreData && isAtBottom()) pulling = -1
                }
                if (pulling != 0) {
                    // Half the finger travel, capped: with trigger 56 dp, a 150 dp drag gives 75
                    // dp (past trigger, so the release text shows), and a 300 dp drag gives 150,
                    // capped to 112.
                    distance = (abs(dy) / 2).toInt().coerceAtMost(trigger * 2)
                    val pullText = if (pulling == 1) R.string.pull_down_hint else R.string.pull_up_hint
                    val releaseText = if (pulling == 1) R.string.pull_down_release else R.string.pull_up_release
                    showRow(if (pulling == 1) header else footer, distance, if (distance >= trigger) releaseText else pullText)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (pulling != 0) {
                val down = pulling == 1
                pulling = 0
                // Only a finger lifted past the trigger refreshes; a cancel or a short release
                // collapses the rows through refreshComplete.
                if (ev.actionMasked == MotionEvent.ACTION_UP && distance >= trigger) {
                    refreshing = true
                    if (down) {
                        showRow(header, trigger, R.string.pull_refreshing)
                        listener?.onHeaderRefresh()
                    } else {
                        showRow(footer, trigger, R.string.pull_loading_more)
                        listener?.onFooterRefresh()
                    }
                } else {
                    refreshComplete()
                }
                // The release that ends a pull is consumed so the content does not treat it as a
                // click.
                return true
            }
        }
        return pulling != 0
    }
}
