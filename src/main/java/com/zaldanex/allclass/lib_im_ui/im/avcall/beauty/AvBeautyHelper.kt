package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import android.content.Context
import com.zaldanex.allclass.lib_common.util.PreferenceHelper

/**
 * The beauty filter of the local camera preview, at the user's level (see [BeautyDialogLauncher]).
 * No filter engine is part of this code: a processed frame keeps its camera texture.
 */
class AvBeautyHelper(context: Context) {
    private var released = false

    /** The texture to show for a camera frame; 0 once released. */
    fun processTexture(textureId: Int, width: Int, height: Int, mirror: Boolean) = if (released) 0 else textureId

    /** Frees what the filter holds on the GL thread; nothing without an engine. */
    fun releaseGL() {}

    fun release() {
        released = true
    }

    companion object {
        private const val KEY_LEVEL = "beauty_level"

        fun getLevel(context: Context?) = PreferenceHelper.getInt(context, PreferenceHelper.userKey(KEY_LEVEL), 1)

        fun setLevel(context: Context?, level: Int) = PreferenceHelper.putInt(context, PreferenceHelper.userKey(KEY_LEVEL), level)
    }
}
