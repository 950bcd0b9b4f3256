package com.zaldanex.allclass.lib_utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Asks for the runtime permissions a feature needs; the feature's code is also the request code. */
object PermissionHelper {
    /** 128: a video call (camera and microphone). */
    private val features = mapOf(128 to arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO))

    /** Requests those of [code]'s permissions not granted yet; when all are, the activity gets a granted result at once. */
    fun requestPermission(activity: Activity, code: Int) {
        val permissions = features[code].orEmpty()
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(activity, missing.toTypedArray(), code)
        else activity.onRequestPermissionsResult(code, permissions, IntArray(permissions.size))
    }
}
