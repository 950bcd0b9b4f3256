/*
 * A JZVideoPlayerStandard subclass that shows no controls and takes no touches. It overrides the
 * player's hooks so the control bars stay hidden and z() mutes the media interface. Touches are
 * intercepted before they reach child views and are then left unconsumed.
 */
package com.zaldanex.allclass.lib_im_ui.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cn.jzvd.JZMediaManager
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.util.view.ViewUtils

class LoopVideoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?) : JZVideoPlayerStandard(context, attrs) {


    override fun dissmissControlView() {
        // Hide the control bars and the popup unless the player is idle, in error or complete
        if (currentState != JZVideoPlayer.CURRENT_STATE_NORMAL
            && currentState != JZVideoPlayer.CURRENT_STATE_ERROR
            && currentState != JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE
        ) {
            // post moves the hiding onto the view's message queue, so it runs on the UI thread
            // after the current call returns.
            post {
                ViewUtils.setVisible(bottomContainer,false,true)
                ViewUtils.setVisible(topContainer,false,true)
                ViewUtils.setVisible(startButton,false,true)
                clarityPopWindow?.dismiss()
            }
        }
    }

    /**
     * After the superclass step, this sets both channels to zero on the media interface held by
     * the single JZMediaManager instance. If that interface is null, the call is skipped.
     */
    override fun z() {
        super.z()
        JZMediaManager.instance().jzMediaInterface?.setVolume(0.0f, 0.0f)
    }

    /**
     * The empty body means the superclass behaviour of this hook never runs.
     */
    override fun A0() {
    }

    // Every control is forced to GONE except the thumbnail
    override fun setAllControlsVisiblity(topCon: Int, bottomCon: Int, startBtn: Int, loadingPro: Int, thumbImg: Int, bottomPro: Int, retryLayout: Int) {
        // Whatever the caller passes for the other six values is ignored.
        super.setAllControlsVisiblity(View.GONE,View.GONE,View.GONE,View.GONE,thumbImg,View.GONE,View.GONE)
    }

    override fun startVideo() {
        super.startVideo()
        e0()
    }

    /**
     * Returning true intercepts every touch, so child views such as the controls never receive it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    /**
     * Returning false leaves the touch unconsumed, so it passes back to the parent views.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
