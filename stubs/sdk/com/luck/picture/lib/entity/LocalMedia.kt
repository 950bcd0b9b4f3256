// Stand-in for the PictureSelector library: LocalMedia, one picked item.
package com.luck.picture.lib.entity

class LocalMedia(
    private val path: String,
    private val realPath: String?
) {
    /** The item as the picker returned it (a content:// or file:// uri string, or a path). */
    fun C(): String = path

    /** The file path on the device, or "" when the picker gave no way to find it. */
    fun G(): String = realPath.orEmpty()

    /** The best path to read: the file path when known, else the uri string. */
    fun F(): String = realPath?.takeIf { it.isNotEmpty() } ?: path
}
