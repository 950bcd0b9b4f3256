// Stand-in for Tencent TUIKit: FileUtil, the file size and video duration helpers the app calls.
// Paths may be plain paths, file:// uris or content:// uris (read through the context given to
// V2TIMManager.initSDK).
package com.tencent.qcloud.tim.uikit.utils

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import com.tencent.imsdk.v2.V2TIMManager
import java.io.File

object FileUtil {
    const val SIZETYPE_B = 1
    const val SIZETYPE_KB = 2
    const val SIZETYPE_MB = 3
    const val SIZETYPE_GB = 4

    /** The size of a file, or of everything in a directory, in the unit [sizeType]; 0 when unreadable. */
    @JvmStatic
    fun getFileOrFilesSize(filePath: String?, sizeType: Int): Double {
        val bytes = sizeOf(filePath ?: return 0.0)
        val unit = when (sizeType) {
            SIZETYPE_KB -> 1024.0
            SIZETYPE_MB -> 1024.0 * 1024
            SIZETYPE_GB -> 1024.0 * 1024 * 1024
            else -> 1.0
        }
        return bytes / unit
    }

    private fun sizeOf(path: String): Long {
        val uri = Uri.parse(path)
        if (uri.scheme == "content") {
            val resolver = V2TIMManager.getInstance().context?.contentResolver ?: return 0
            return runCatching {
                resolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { c ->
                    if (c.moveToFirst()) c.getLong(0) else 0L
                }
            }.getOrNull() ?: 0
        }
        val file = File(if (uri.scheme == "file") uri.path ?: path else path)
        return file.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /** The duration of a local video in whole seconds (rounded), 0 when it cannot be read. */
    @JvmStatic
    fun getLocalVideoDuration(videoPath: String?): Int {
        if (videoPath.isNullOrEmpty()) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            val uri = Uri.parse(videoPath)
            val context = V2TIMManager.getInstance().context
            if (uri.scheme == "content" && context != null) retriever.setDataSource(context, uri)
            else retriever.setDataSource(if (uri.scheme == "file") uri.path else videoPath)
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            ((ms + 500) / 1000).toInt()
        } catch (e: RuntimeException) {
            0
        } finally {
            runCatching { retriever.release() }
        }
    }
}
