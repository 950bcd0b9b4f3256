/*
 * Shows a red packet with a countdown label and gates clicks on it: before the countdown ends, a
 * click shows an error toast; after it ends, clickBlock runs. startCountdown clears clickability,
 * replaces any running timer and updates the label each second, and on completion it swaps in the
 * claim text and enables clicks. cancelRedPacketTimer stops the timer but leaves clickability
 * unchanged. A packet cancelled mid-countdown therefore stays unclickable until a later countdown
 * completes or setIsredPacketCanClick is called.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.util.TimeFormatter
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class RedPacketFlEnvelopView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The value returned by clickBlock is ignored by the click listener.
     */
    var clickBlock: (() -> Any)? = null
    init {
        View.inflate(context, R.layout.layout_red_packet_view, this)
        findViewById<FrameLayout>(R.id.redPacketRootView).setOnClickListener {
            if (getIsredPacketCanClick()) {
                clickBlock?.invoke()
            } else {
                ToastUtils.show(R.string.red_paclet_err_msg)
            }
        }
    }

    var redPacketTimer : Disposable? = null
    var redPacketCallTime = 0L

    fun cancelRedPacketTimer() {
        redPacketCallTime = 0
        redPacketTimer?.dispose()
        redPacketTimer = null
    }

    fun startCountdown(redPacketCallTime : Int) {
        redPacketCanClick = false
        // The parameter shadows the field, so this. is needed here and in the lambdas to reach the
        // field; inside those lambdas, this is still the view.
        this.redPacketCallTime = redPacketCallTime.toLong()
        redPacketTimer?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        // Ticks once per second; the packet becomes clickable when the countdown completes
        redPacketTimer = Flowable.intervalRange(0, this.redPacketCallTime, 0, 1, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // With 3, the label shows 3, 2, 1 one second apart; a value of 0 completes at once
                // and enables clicks.
                findViewById<TextView>(R.id.redPacketTvEnvelop).text = TimeFormatter.formatDuration((this.redPacketCallTime - it).coerceAtLeast(0).toInt())
            }
            .doOnComplete {
                findViewById<TextView>(R.id.redPacketTvEnvelop).text = resources.getString(R.string.red_paclet_text_get)
                setIsredPacketCanClick(true)
            }
            .subscribe()
    }

    private var redPacketCanClick = false

    fun getIsredPacketCanClick() = redPacketCanClick

    fun setIsredPacketCanClick(canClick: Boolean){
        this.redPacketCanClick = canClick
    }
}
