package com.zaldanex.allclass.lib_common

import android.app.Activity
import android.app.Application
import com.zaldanex.allclass.lib_common.router.RouteActionParser

/**
 * The application-wide state: the context, the top activity, the route parser and the
 * configuration. Built once by the Application.
 */
class AppContext(val context: Application, val config: AppConfig = AppConfig()) {
    val routeParser = RouteActionParser()
    var topActivity: Activity? = null

    companion object {
        lateinit var instance: AppContext

        fun getRouter(): RouteActionParser = instance.routeParser

        fun appConfig(): AppConfig = instance.config

        fun getTopActivity(): Activity? = instance.topActivity
    }
}
