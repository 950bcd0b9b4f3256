package com.zaldanex.allclass.lib_im_ui.home.waitcall

import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

/** The female wait-call match while its page is minimised, and whether a match was found. */
object WaitCallManager {
    private var minimized = false
    private var pendingResult: WaitcallStartMatchResult? = null
    private var matchSuccess = false

    /** The page closed while the match goes on; [result] is shown again when it reopens. */
    fun minimize(result: WaitcallStartMatchResult?) {
        minimized = true
        pendingResult = result
        matchSuccess = false
    }

    fun isMinimized() = minimized

    fun setMinimized(minimized: Boolean) {
        this.minimized = minimized
    }

    fun getPendingResult() = pendingResult

    fun setPendingResult(result: WaitcallStartMatchResult?) {
        pendingResult = result
    }

    fun isMatchSuccess() = matchSuccess

    /** A found match ends the minimised wait. */
    fun setMatchSuccess(success: Boolean) {
        matchSuccess = success
        if (success) {
            minimized = false
            pendingResult = null
        }
    }
}
