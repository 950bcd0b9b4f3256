package com.zaldanex.allclass.lib_im_ui.config

import com.zaldanex.allclass.lib_im_ui.api.ImDefaults

/** The request the album screens pass to UploadImpl.fetchUploadConfig. */
object UploadConfigProvider {
    fun getUploadConfig() = ImDefaults.uploadConfigRequest()
}
