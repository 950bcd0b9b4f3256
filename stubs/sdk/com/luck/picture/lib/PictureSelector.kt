// Stand-in for the PictureSelector library: PictureSelector opens the system picker
// (ACTION_GET_CONTENT for the chosen media type) for a result and turns the result Intent into
// LocalMedia items.
package com.luck.picture.lib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor(internal val activity: Activity?, internal val fragment: Fragment?) {
    /** Starts choosing media of [chooseMode] (e.g. PictureMimeType.ofVideo() for videos). */
    fun openGallery(chooseMode: Int): PictureSelectionModel = PictureSelectionModel(this, chooseMode)

    companion object {
        private var appContext: Context? = null

        @JvmStatic
        fun create(activity: Activity): PictureSelector {
            appContext = activity.applicationContext
            return PictureSelector(activity, null)
        }

        @JvmStatic
        fun create(fragment: Fragment): PictureSelector {
            appContext = fragment.requireContext().applicationContext
            return PictureSelector(null, fragment)
        }

        /** The items picked, from the result Intent (its data uri and clip data); empty when none. */
        @JvmStatic
        fun obtainMultipleResult(data: Intent?): MutableList<LocalMedia> {
            val uris = ArrayList<Uri>()
            data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let(uris::add) }
            data?.data?.takeIf { it !in uris }?.let(uris::add)
            return uris.mapTo(ArrayList()) { LocalMedia(it.toString(), realPath(it)) }
        }

        private fun realPath(uri: Uri): String? = when (uri.scheme) {
            null, "file" -> uri.path
            "content" -> runCatching {
                appContext?.contentResolver?.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                    if (c.moveToFirst()) c.getString(0) else null
                }
            }.getOrNull()
            else -> null
        }
    }
}
