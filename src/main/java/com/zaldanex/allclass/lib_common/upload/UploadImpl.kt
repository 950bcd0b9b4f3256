package com.zaldanex.allclass.lib_common.upload

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.beans.UpLoadEntity
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.event.EventImgUpLoad
import com.zaldanex.allclass.lib_common.net.ApiClient
import io.reactivex.Observable
import timber.log.Timber
import java.io.File
import java.util.UUID

/**
 * Uploads files to the storage named by the server's upload configuration. Every upload ends in an
 * [EventImgUpLoad] on the EventBus: the file's URL, or null when it failed.
 */
class UploadImpl private constructor() {
    private class UploadConfig(
        @SerializedName("upload_url") val uploadUrl: String,
        @SerializedName("credential") val credential: String,
    )

    private class UploadAnswer(@SerializedName("url") val url: String)

    private var config: Observable<UploadConfig> = Observable.error(IllegalStateException("upload config not fetched"))

    /** Fetches the upload configuration with [request] (see ImDefaults.uploadConfigRequest); uploads wait for it. */
    fun fetchUploadConfig(request: Map<String, String>) {
        config = ApiClient.call<UploadConfig>("upload/config", *request.toList().toTypedArray()).replay(1).autoConnect()
        config.subscribe({}, { Timber.w(it, "upload config") })
    }

    /** A new storage path under [dir] with the extension [ext]. */
    fun genCosPath(dir: String, ext: String) = "$dir/${System.currentTimeMillis()}_${UUID.randomUUID().toString().take(8)}.$ext"

    /** Uploads the file at [path] to [bean]'s cosPathname (a new path when it has none). */
    fun uploadImage(path: String, bean: UpLoadEntity) {
        if (bean.cosPathname.isNullOrEmpty()) bean.cosPathname = genCosPath(bean.type, File(path).extension)
        config.flatMap { ApiClient.result<UploadAnswer>(ApiClient.upload(it.uploadUrl, bean.cosPathname, it.credential, File(path))) }
            .map { it.body().url }
            .subscribe({ EventBus.post(EventImgUpLoad(it, bean)) }, {
                Timber.w(it, "upload %s", path)
                EventBus.post(EventImgUpLoad(null, bean))
            })
    }

    companion object {
        private val instance = UploadImpl()

        @JvmStatic
        fun getInstance() = instance
    }
}
