/*
 * Trampoline activity: passes its launch intent to PushRouter on start, then finishes.
 */
package com.zaldanex.allclass.lib_thirdparty.push

import android.app.Activity

class PushRouteActivity : Activity() {
    override fun onStart() {
        super.onStart()
        PushRouter.route(this, this.intent)
        finish()
    }

    fun onRouteNoop() {}
}
