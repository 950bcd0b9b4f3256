/*
 * Takes notification clicks delivered through the vendor channel, pulls the custom payload out of
 * the "body" JSON, stores it on the activity intent as "key_push_intent_params", then hands
 * routing to PushRouter and closes.
 */
package com.zaldanex.allclass.lib_thirdparty.push

import android.content.Intent
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import timber.log.Timber
import org.json.JSONObject

/**
 * 厂商消息从这里分发
 */
open class MfrMessageActivity : UmengNotifyClickActivity() {
    override fun onMessage(data: Intent?) {
        if (data == null) return
        super.onMessage(data)
        data.extras?.let {
            Timber.d("bundle: " + it)
        }
        val body = data.getStringExtra("body")
        Timber.d("body: $body")
        val json: String? =
            body?.let { b ->
                runCatching {
                    // An unparsable or missing body yields null, so routing still happens, just
                    // without the payload extra.
                    UMessage(JSONObject(b)).custom
                }.getOrNull()
            }
        if (json != null) {
            // With no launch intent, the incoming one is adopted so the payload has somewhere to
            // live.
            if (intent == null) {
                intent = data
            }
            intent?.putExtra("key_push_intent_params", json)
        }
        PushRouter.route(this, intent)
        finish()
    }

    fun onNotificationClickNoop() {
        // no op
    }
}
