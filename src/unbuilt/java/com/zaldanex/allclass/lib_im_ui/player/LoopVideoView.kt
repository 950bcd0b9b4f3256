package com.zaldanex.allclass.lib_im_ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.util.view.ViewUtils

/**
 * Because onInterceptTouchEvent always returns true and onTouchEvent always returns false, child
 * controls never get touches and taps on the player are not consumed.
 */
class LoopVideoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : JZVideoPlayerStandard(context, attrs) {


    override fun t0() {
        // Hide the control bars and the popup unless the player is in state 0, 7 or 6
        if (b != 0
            && b != 7
            && b != 6
        ) {
            // The hiding is posted to the view's message queue, so it runs on the UI thread after
            // the current call returns.
            post {
                ViewUtils.setVisible(m,false,true)
                ViewUtils.setVisible(l,false,true)
                ViewUtils.setVisible(f,false,true)
                t1?.dismiss()
            }
        }
    }

    override fun z() {
        super.z()
        cn.jzvd.c.e().c?.i(0.0f, 0.0f)
    }

    /**
     * Left empty, so the base A0 behaviour never runs for this view.
     */
    override fun A0() {
    }

    // Every control is forced to GONE (8) except the one passed as the fifth argument
    override fun w0(posX: Int, posY: Int, posWidth: Int, posHeight: Int, loadingProgress: Int, thumbImageViewWidth: Int, thumbImageViewHeight: Int) {
        super.w0(8,8,8,8,loadingProgress,8,8)
    }

    override fun s() {
        super.s()
        e0()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
