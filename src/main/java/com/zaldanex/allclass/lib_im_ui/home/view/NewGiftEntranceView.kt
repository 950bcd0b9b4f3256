/*
 * Shows a gift entrance with an icon, award text, a progress bar and a per-second countdown, and
 * hides itself when the countdown ends. Clicks on the entrance are forwarded to clickBlock.
 * bindGift fills the views and starts the timer, replacing any earlier one; cancelActivityTimer
 * stops it and zeroes the remaining time. The newGiftCanClick flag is only stored here, and
 * bindGift resets it to false.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.util.TimeFormatter
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class NewGiftEntranceView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var clickBlock: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.layout_newgift_entrance_view, this)
        findViewById<LinearLayout>(R.id.llNewGift)?.setOnClickListener { clickBlock?.invoke() }
    }

    var activityTimer : Disposable? = null
    var activityCallTime = 0L

    fun cancelActivityTimer() {
        activityCallTime = 0
        activityTimer?.dispose()
        activityTimer = null
    }


    private var newGiftCanClick = false

    fun isNewGiftCanClick() = newGiftCanClick

    fun setNewGiftCanClick(canClick: Boolean){
        this.newGiftCanClick = canClick
    }

    fun bindGift(model: RedEnvelopEntity) {
        findViewById<LinearLayout>(R.id.llNewGift)?.visibility = View.VISIBLE
        ImageLoader.loadImage(findViewById<SimpleDraweeView>(R.id.ivNewGift), model.giftIcon)
        findViewById<TextView>(R.id.tvNewGiftMoney)?.text = model.giftAward
        // A giftPercent of 1 gives the full 62dp bar; the width is converted to pixels on the next
        // line.
        val giftProRlWidth = 62 * model.giftPercent
        val giftIvProWidth = ScreenUtils.dpToPx(context, giftProRlWidth)
        val giftIvProHeight = ScreenUtils.dpToPx(context, 18f)
        findViewById<ImageView>(R.id.ivNewGiftProgress)?.layoutParams = FrameLayout.LayoutParams(giftIvProWidth, giftIvProHeight)
        newGiftCanClick = false
        activityCallTime = model.giftEndTime.toLong()
        // Disposing the earlier timer keeps two countdowns from writing to the same label.
        activityTimer?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        // Ticks once per second; the remaining time is shown until the entrance is hidden at the end
        activityTimer = Flowable.intervalRange(0, activityCallTime, 0, 1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // intervalRange emits 0 up to activityCallTime minus 1, so with 5 the label shows
                // 5, 4, 3, 2, 1. A value of 0 completes at once and hides the entrance.
                findViewById<TextView>(R.id.tvNewGiftTime)?.text = TimeFormatter.formatDuration((activityCallTime - it).coerceAtLeast(0).toInt())
            }
            .doOnComplete {
                // Completion hides only the llNewGift container, which the next bindGift makes
                // visible again.
                findViewById<LinearLayout>(R.id.llNewGift)?.visibility = View.GONE
            }
            .subscribe()
    }

}
