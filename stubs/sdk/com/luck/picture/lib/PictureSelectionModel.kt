// Stand-in for the PictureSelector library: the options of one pick.
package com.luck.picture.lib

import android.content.Intent
import android.provider.MediaStore
import com.luck.picture.lib.config.PictureMimeType

class PictureSelectionModel internal constructor(private val selector: PictureSelector, private val chooseMode: Int) {
    private var mimeTypes: Array<String>? = null
    private var videoMaxSecond = 0
    private var selectionMode = SINGLE

    /** Narrows the picker to one MIME type (e.g. PictureMimeType.ofMP4()). */
    fun querySpecifiedFormatSuffix(mimeType: String) = apply { mimeTypes = arrayOf(mimeType) }

    /** The longest video, in seconds, passed to the picker as EXTRA_DURATION_LIMIT. */
    fun videoMaxSecond(seconds: Int) = apply { videoMaxSecond = seconds }

    /** Whether videos may be previewed; ignored, the system picker has its own preview. */
    fun isPreviewVideo(enable: Boolean) = this

    /** [SINGLE] or [MULTIPLE] selection. */
    fun selectionMode(mode: Int) = apply { selectionMode = mode }

    /** The thumbnail size the library would use; ignored. */
    fun glideOverride(width: Int, height: Int) = this

    /** Opens the picker for a result delivered to onActivityResult with [requestCode]. */
    fun forResult(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType(PictureMimeType.mimeOf(chooseMode))
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == MULTIPLE)
        mimeTypes?.let { intent.putExtra(Intent.EXTRA_MIME_TYPES, it) }
        if (videoMaxSecond > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoMaxSecond)
        val fragment = selector.fragment
        @Suppress("DEPRECATION")
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else selector.activity?.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val SINGLE = 1
        const val MULTIPLE = 2
    }
}
