package com.zaldanex.allclass.lib_im_ui.im.avcall.login

import java.io.Serializable

/** A user on the other side of a call. */
class UserModel : Serializable {
    var userId: String = ""
    var userName: String = ""
    var userAvatar: String = ""
}
