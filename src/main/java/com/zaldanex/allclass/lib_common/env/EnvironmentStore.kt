package com.zaldanex.allclass.lib_common.env

import android.content.Context
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.EnvironmentConfig

/** The chosen server environment, kept in SharedPreferences; the build's own one until changed. */
object EnvironmentStore {
    private val prefs get() = AppContext.instance.context.getSharedPreferences("environment", Context.MODE_PRIVATE)

    fun getEnvironmentNum(): Int = prefs.getInt("env", EnvironmentConfig.appEnvironment)

    fun setEnvironment(env: Int) = prefs.edit().putInt("env", env).apply()

    /** The chosen environment's base URL, unless the system property [EnvironmentConfig.BASE_URL_PROPERTY] names another. */
    fun baseUrl(): String =
        System.getProperty(EnvironmentConfig.BASE_URL_PROPERTY) ?: EnvironmentConfig.baseUrl(getEnvironmentNum())
}
