// Stand-in for Tencent TUIKit: IMEventListener, the app-wide IM events (registered with
// TUIKitListenerManager).
package com.tencent.qcloud.tim.uikit.base

import com.tencent.imsdk.v2.V2TIMMessage

abstract class IMEventListener {
    /** The same user logged in on another device. */
    open fun onForceOffline() {}

    open fun onUserSigExpired() {}

    open fun onNewMessage(msg: V2TIMMessage?) {}
}
