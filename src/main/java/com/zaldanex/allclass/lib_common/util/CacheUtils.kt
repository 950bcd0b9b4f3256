/*
 * Clears and measures the app's cache directories. clearCache and getTotalCacheSize both cover the
 * internal cache directory, and they cover the external one only while external storage reports
 * mounted. Deletion goes through deleteRecursively. Sizing sums file lengths with getFileSize, and
 * formatSize turns the byte total into a two-decimal string with a KB, MB, GB or TB unit.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 清除缓存
 * 获取应用程序缓存信息
 */
object CacheUtils {
    /**
     * 递归删除 文件/文件夹，任一子项删除失败即返回 false
     */
    private fun deleteRecursively(file: File?): Boolean {
        // Children go first because File.delete removes only an empty directory. The walk stops at
        // the first child that fails and leaves the rest in place.
        if (file != null && file.isDirectory) {
            val files = file.list()
            if (files != null) {
                for (child in files) {
                    if (!deleteRecursively(File(file, child))) {
                        return false
                    }
                }
            }
        }
        // A null file counts as success. Otherwise the file, or the directory emptied above, is
        // deleted itself, so the cache directory is removed too.
        return file?.delete() ?: true
    }

    fun clearCache(context: Context) {
        deleteRecursively(context.cacheDir)// 清除data/data/${包名}/cache目录下的缓存信息
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) { //如果sd卡可用
            deleteRecursively(context.externalCacheDir)// 清除sdcard/android/data/${包名}/cache目录下的缓存信息
        }
    }

    /**
     * 计算缓存文件的大小 递归计算
     */
    @Throws(Exception::class)
    fun getFileSize(file: File?): Long {
        var size: Long = 0
        try {
            // A null file throws here, and the catch returns 0. listFiles gives null for a
            // non-directory or unreadable path, which adds nothing.
            val files = file!!.listFiles()
            if (files != null) {
                for (child in files) {
                    size = if (child.isDirectory) {
                        size + getFileSize(child)
                    } else {
                        size + child.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 格式化单位
     */
    fun formatSize(size: Double): String? {
        val kiloByte = size / 1024
        // Totals under 1024 bytes are reported as "0M". Example: 1536 bytes is 1.5 kilobytes,
        // which is below one megabyte, so the result is "1.50KB".
        if (kiloByte < 1) {
            return "0M"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB"
        }
        val result4 = BigDecimal(teraBytes)
        return (result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB")
    }

    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context): String? {
        var cacheSize = getFileSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFileSize(context.externalCacheDir)
        }
        return formatSize(cacheSize.toDouble())
    }
}
