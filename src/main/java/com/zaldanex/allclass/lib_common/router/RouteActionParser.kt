package com.zaldanex.allclass.lib_common.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import java.util.ArrayDeque

/**
 * Opens what a route id names: an Activity, a DialogFragment shown on the top activity, or a
 * Fragment inside [FragmentHostActivity]. The param travels as JSON under [KEY_PARAM]. A web param
 * opens its URL in the browser; an id with no page in [routes] opens nothing.
 */
class RouteActionParser {
    companion object {
        const val KEY_PARAM = "intentJsonParam"
    }

    /** Route id to the Activity, DialogFragment or Fragment class it opens; filled by the app. */
    val routes = HashMap<Int, Class<*>>()
    private val queuedDialogs = ArrayDeque<ActionEntity>()

    fun parserRouteAction(context: Context, action: ActionEntity) {
        val param = action.param
        // A web route that arrived as JSON (a push, a server answer) carries its page as a map.
        val web = param as? WebIntent ?: if (action.id == RouteIds.webPage && param != null)
            Gson().fromJson(Gson().toJsonTree(param), WebIntent::class.java) else null
        if (web != null) {
            context.startActivity(newTask(context, Intent(Intent.ACTION_VIEW, Uri.parse(web.url))))
            return
        }
        val target = routes[action.id] ?: return
        val json = if (param == null || param is String) param as String? else Gson().toJson(param)
        when {
            DialogFragment::class.java.isAssignableFrom(target) -> showDialog(context, target, json, action)
            Activity::class.java.isAssignableFrom(target) ->
                context.startActivity(newTask(context, Intent(context, target).putExtra(KEY_PARAM, json)))
            Fragment::class.java.isAssignableFrom(target) -> context.startActivity(newTask(context,
                Intent(context, FragmentHostActivity::class.java).putExtra(KEY_PARAM, json)
                    .putExtra(FragmentHostActivity.KEY_FRAGMENT, target.name)))
        }
    }

    /** A main-page dialog asked for while another one shows waits here until that one closes. */
    private fun showDialog(context: Context, target: Class<*>, json: String?, action: ActionEntity) {
        val activity = AppContext.getTopActivity() as? FragmentActivity ?: context as? FragmentActivity ?: return
        if (activity.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded }) {
            queuedDialogs.add(action)
            return
        }
        val dialog = target.newInstance() as DialogFragment
        dialog.arguments = Bundle().apply { putString(KEY_PARAM, json) }
        dialog.show(activity.supportFragmentManager, target.name)
    }

    fun showNextMainPagePopDialogAction(tag: String) {
        val activity = AppContext.getTopActivity() ?: return
        queuedDialogs.poll()?.let { parserRouteAction(activity, it) }
    }

    private fun newTask(context: Context, intent: Intent) =
        if (context is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
