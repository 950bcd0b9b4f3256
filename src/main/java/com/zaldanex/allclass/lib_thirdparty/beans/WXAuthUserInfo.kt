package com.zaldanex.allclass.lib_thirdparty.beans

import java.io.Serializable

/** The WeChat user a sign-in gives. sex: 1 male, 2 female, 0 unknown (WeChat's values). */
class WXAuthUserInfo(
    var openid: String = "",
    var unionid: String = "",
    var nickname: String = "",
    var headimgurl: String = "",
    var sex: Int = 0,
) : Serializable
