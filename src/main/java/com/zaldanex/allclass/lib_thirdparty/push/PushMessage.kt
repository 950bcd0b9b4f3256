package com.zaldanex.allclass.lib_thirdparty.push

import java.io.Serializable

/** A push to show as a notification; [params] is the route it opens when tapped. */
class PushMessage(
    val title: String = "",
    val text: String = "",
    val smallImage: String = "",
    val largeImage: String? = null,
    val params: String? = null,
) : Serializable {
    fun isPictureNotification() = smallImage.isNotEmpty()
}
