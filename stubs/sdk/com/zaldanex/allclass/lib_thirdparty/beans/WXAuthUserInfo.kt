// Stand-in for the WeChat SDK's signed-in user info, as the passport SDK hands it over.
package com.zaldanex.allclass.lib_thirdparty.beans

import java.io.Serializable

/** sex: 1 male, 2 female, 0 unknown (WeChat's values). */
class WXAuthUserInfo(
    var openid: String = "",
    var unionid: String = "",
    var nickname: String = "",
    var headimgurl: String = "",
    var sex: Int = 0,
) : Serializable
