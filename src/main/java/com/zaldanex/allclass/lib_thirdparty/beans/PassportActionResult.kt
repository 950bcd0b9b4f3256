package com.zaldanex.allclass.lib_thirdparty.beans

/** An answer of [com.zaldanex.allclass.lib_thirdparty.PassportSDK]: code 0 is success, else [errorMsg] tells why. */
class PassportActionResult(
    val action: Int,
    val code: Int,
    val channel: Int,
    val wxAuthInfo: WXAuthUserInfo? = null,
    val errorMsg: String? = null,
) {
    companion object {
        const val ACTION_LOGIN = 2
        const val CHANNEL_WECHAT = 5
    }
}
