// Stand-in for the PictureSelector library: LocalMedia, one picked item.
package com.luck.picture.lib.entity

class LocalMedia(
    /** The item as the picker returned it (a content:// or file:// uri string, or a path). */
    val path: String,
    realPath: String?
) {
    /** The file path on the device, or "" when the picker gave no way to find it. */
    val realPath: String = realPath.orEmpty()

    /** The best path to read: the file path when known, else the uri string. */
    val availablePath: String get() = realPath.ifEmpty { path }
}
