package com.zaldanex.allclass.lib_im_ui.utils

import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.UserSession

object ImUtils {
    /** After a restart (e.g. an environment switch) with a stored login, logs that user in to IM again. */
    fun loginImWhenAppNeedRestartIfNeed() {
        val im = V2TIMManager.getInstance()
        if (UserSession.isLogin() && im.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            im.login(UserSession.getUid(), UserSession.getUserSig(), null)
        }
    }
}
