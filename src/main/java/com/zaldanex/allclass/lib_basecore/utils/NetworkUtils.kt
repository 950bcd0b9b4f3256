package com.zaldanex.allclass.lib_basecore.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NetworkUtils {
    /** Whether the app may post notifications; false without a context. */
    fun isNotificationEnabled(context: Context?): Boolean =
        context != null && NotificationManagerCompat.from(context).areNotificationsEnabled()
}
