// Stand-in for the Umeng push SDK: UmengNotifyClickActivity, the page a vendor (manufacturer)
// channel opens when its notification is tapped. It hands the launching intent, and any later one,
// to onMessage, which subclasses override.
package com.umeng.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle

open class UmengNotifyClickActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        onMessage(intent)
    }

    /** The intent carries the push message JSON in its "body" extra. */
    open fun onMessage(intent: Intent?) {}
}
