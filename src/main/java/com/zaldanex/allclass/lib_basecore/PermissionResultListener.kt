package com.zaldanex.allclass.lib_basecore

import android.app.Activity

/** Told the result of a runtime permission request made on [activity]. */
interface PermissionResultListener {
    fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
