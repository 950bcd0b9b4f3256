package com.zaldanex.allclass.lib_common.util

import android.content.Context
import com.zaldanex.allclass.lib_common.UserSession

/** Small app settings in SharedPreferences; [userKey] makes a key that belongs to the current user. */
object PreferenceHelper {
    private fun prefs(context: Context?) = (context ?: com.zaldanex.allclass.lib_common.AppContext.instance.context)
        .getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun userKey(key: String) = "${UserSession.getUid()}_$key"

    fun getInt(context: Context?, key: String, default: Int) = prefs(context).getInt(key, default)

    fun putInt(context: Context?, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()
}
