package com.zaldanex.allclass.lib_common.utils

import android.app.Activity
import android.content.Intent
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.zaldanex.allclass.lib_basecore.PermissionResultListener
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.upload.UploadImpl

/**
 * Hands the results an activity receives to whoever waits for them: permission results to the
 * registered [PermissionResultListener]s, a photo chosen with [choosePhoto] to the upload.
 */
object ActivityResultDispatcher {
    const val REQUEST_CHOOSE_PHOTO = 188
    private val permissionListeners = ArrayList<PermissionResultListener>()
    private var pendingUpload: UpLoadEntity? = null

    fun addPermissionResultListener(listener: PermissionResultListener) {
        if (listener !in permissionListeners) permissionListeners.add(listener)
    }

    fun dispatchPermissionResult(activity: Activity?, requestCode: Int, grantResults: IntArray) {
        permissionListeners.toList().forEach { it.onRequestPermissionsResult(activity, requestCode, emptyArray(), grantResults) }
    }

    /** Opens the picker for one photo; the photo chosen is uploaded as [upLoadInfo] (see [dispatchActivityResult]). */
    fun choosePhoto(activity: Activity, upLoadInfo: UpLoadEntity) {
        pendingUpload = upLoadInfo
        PictureSelector.create(activity).openGallery(PictureMimeType.TYPE_IMAGE).selectionMode(PictureSelectionModel.SINGLE).forResult(REQUEST_CHOOSE_PHOTO)
    }

    fun dispatchActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CHOOSE_PHOTO || resultCode != Activity.RESULT_OK) return
        val upload = pendingUpload ?: return
        pendingUpload = null
        PictureSelector.obtainMultipleResult(data).firstOrNull()?.let { UploadImpl.getInstance().uploadImage(it.availablePath, upload) }
    }
}
