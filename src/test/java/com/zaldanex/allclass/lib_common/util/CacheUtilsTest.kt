/*
 * Checks CacheUtils's size text and its clearing across the internal cacheDir and the external
 * cache folder. It starts from a cleared state so leftover files don't count.
 */
package com.zaldanex.allclass.lib_common.util

import android.content.Context
import android.os.Environment
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun write(file: File, bytes: Int) {
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(bytes))
    }

    @Test
    fun reportsAndClearsTheCacheFolders() {
        // With external storage mounted, externalCacheDir exists and is counted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        CacheUtils.clearCache(context)
        // An empty cache reads "0M", a text of its own rather than a formatted zero.
        assertEquals("0M", CacheUtils.getTotalCacheSize(context))

        write(File(context.cacheDir, "a.bin"), 1024)
        write(File(context.cacheDir, "sub/b.bin"), 512)
        // Nested files count: 1024 + 512 = 1536 bytes, shown as "1.50KB" with two decimals.
        assertEquals("1.50KB", CacheUtils.getTotalCacheSize(context))

        write(File(context.externalCacheDir, "c.bin"), 3 * 1024 * 1024)
        // 3 × 1024 × 1024 + 1536 = 3147264 bytes, about 3.0015 MB, which shows as "3.00MB".
        assertEquals("3.00MB", CacheUtils.getTotalCacheSize(context))

        CacheUtils.clearCache(context)
        assertEquals("0M", CacheUtils.getTotalCacheSize(context))
        // Clearing removes subfolders as well, not only their files.
        assertEquals(false, File(context.cacheDir, "sub").exists())
    }
}
