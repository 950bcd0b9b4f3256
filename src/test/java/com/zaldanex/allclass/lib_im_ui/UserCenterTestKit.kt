package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.AppContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Routes [ids] to a bare Activity, so that what a route carries can be read from the started intent. */
fun captureRoutes(vararg ids: Int) = ids.forEach { AppContext.getRouter().routes[it] = Activity::class.java }

/** Clicks [view] and answers what it opened: a web page's URL, else the route's intentJsonParam or page. */
fun BackendRule.routedBy(view: View): String? {
    view.performClick()
    settle()
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return intent?.data?.toString() ?: intent?.getStringExtra("intentJsonParam") ?: intent?.component?.className
}

/** Every view under this one. */
fun ViewGroup.all(): List<View> = (0 until childCount).map { getChildAt(it) }.flatMap { listOf(it) + ((it as? ViewGroup)?.all() ?: emptyList()) }
