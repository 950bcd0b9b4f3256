package com.zaldanex.allclass.lib_thirdparty.push

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

/** Opens the route that a push carries: an ActionEntity as JSON under [KEY_PARAMS]. */
object PushRouter {
    const val KEY_PARAMS = "key_push_intent_params"

    fun route(context: Context, intent: Intent?) {
        val json = intent?.getStringExtra(KEY_PARAMS) ?: return
        val action = runCatching { Gson().fromJson(json, ActionEntity::class.java) }.getOrNull() ?: return
        AppContext.getRouter().parserRouteAction(context, action)
    }
}
