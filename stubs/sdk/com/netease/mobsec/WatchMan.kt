// Stand-in for the Netease mobile-security SDK (WatchMan): hands out device risk tokens. The token is
// "wm.<s1|s0>.<random hex>", where s1 marks a token taken while senior collection was on.
package com.netease.mobsec

import java.util.UUID

object WatchMan {
    const val CODE_OK = 200

    /** Receives the result of [getToken]. */
    fun interface GetTokenCallback {
        fun onResult(code: Int, msg: String?, token: String)
    }

    @Volatile
    private var seniorCollect = false

    @JvmStatic
    fun setSeniorCollectStatus(enabled: Boolean) {
        seniorCollect = enabled
    }

    /** Makes a fresh token and reports it to [callback] on the calling thread. */
    @JvmStatic
    fun getToken(callback: GetTokenCallback) {
        val token = "wm." + (if (seniorCollect) "s1." else "s0.") + UUID.randomUUID().toString().replace("-", "")
        callback.onResult(CODE_OK, "ok", token)
    }
}
