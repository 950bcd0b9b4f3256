// Stand-in for the Netease quick-login SDK: the look of the auth page (UnifyUiConfig and its Builder).
// Sizes and offsets are in dp, text sizes in sp, images are drawable resource names of the app.
package com.netease.nis.quicklogin.helper

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View

class UnifyUiConfig private constructor() {
    /** Called when a custom view of the auth page is clicked. */
    fun interface CustomViewListener {
        fun onClick(context: Context, view: View)
    }

    /** Clicks on the auth page: see [CLICK_PROTOCOL], [CLICK_CHECKBOX], [CLICK_LOGIN_BUTTON]. */
    fun interface ClickEventListener {
        fun onClick(viewType: Int, code: Int)
    }

    class CustomViewHolder(val view: View, val viewId: String, val positionType: Int, val listener: CustomViewListener?)

    var statusBarColor = 0; private set
    var hideNavigation = false; private set
    var hideNavigationBackIcon = false; private set
    var logoIconName: String? = null; private set
    var logoTopYOffset = 0; private set
    var logoXOffset = 0; private set
    var logoWidth = 70; private set
    var logoHeight = 70; private set
    var hideLogo = false; private set
    var maskNumberColor = 0xFF000000.toInt(); private set
    var maskNumberSize = 18; private set
    var maskNumberTypeface: Typeface? = null; private set
    var maskNumberTopYOffset = 150; private set
    var sloganColor = 0xFF999999.toInt(); private set
    var sloganTopYOffset = -1; private set
    var loginBtnText = "本机号码一键登录"; private set
    var loginBtnTextColor = 0xFFFFFFFF.toInt(); private set
    var loginBtnBackgroundRes: String? = null; private set
    var loginBtnWidth = 0; private set
    var loginBtnHeight = 45; private set
    var loginBtnTextSize = 15; private set
    var loginBtnTopYOffset = -1; private set
    var privacyTextStart = "登录即同意"; private set
    var protocolText: String? = null; private set
    var protocolLink: String? = null; private set
    var protocol2Text: String? = null; private set
    var protocol2Link: String? = null; private set
    var privacyTextEnd = ""; private set
    var privacyTextColor = 0xFF999999.toInt(); private set
    var privacyProtocolColor = 0xFF4A90E2.toInt(); private set
    var hidePrivacyCheckBox = false; private set
    var privacyState = false; private set
    var privacySize = 12; private set
    var privacyBottomYOffset = 30; private set
    var privacyTextGravityCenter = false; private set
    var privacyCheckBoxWidth = 15; private set
    var privacyCheckBoxHeight = 15; private set
    var checkBoxGravity = Gravity.CENTER_VERTICAL; private set
    var privacyMarginLeft = 0; private set
    var privacyMarginRight = 0; private set
    var checkedImageName: String? = null; private set
    var unCheckedImageName: String? = null; private set
    var backgroundImage: String? = null; private set
    var backgroundVideo: String? = null; private set
    var backgroundVideoImage: String? = null; private set
    val customViews = ArrayList<CustomViewHolder>()
    var clickEventListener: ClickEventListener? = null; private set

    companion object {
        const val CLICK_PROTOCOL = 1
        const val CLICK_CHECKBOX = 2
        const val CLICK_LOGIN_BUTTON = 3

        /** positionType of a custom view placed on the page body (anything else: the navigation bar). */
        const val POSITION_IN_BODY = 0
    }

    class Builder {
        private val c = UnifyUiConfig()

        fun setStatusBarColor(color: Int) = apply { c.statusBarColor = color }
        fun setHideNavigation(hide: Boolean) = apply { c.hideNavigation = hide }
        fun setHideNavigationBackIcon(hide: Boolean) = apply { c.hideNavigationBackIcon = hide }
        fun setLogoIconName(name: String?) = apply { c.logoIconName = name }
        fun setLogoTopYOffset(dp: Int) = apply { c.logoTopYOffset = dp }
        fun setLogoXOffset(dp: Int) = apply { c.logoXOffset = dp }
        fun setLogoWidth(dp: Int) = apply { c.logoWidth = dp }
        fun setLogoHeight(dp: Int) = apply { c.logoHeight = dp }
        fun setHideLogo(hide: Boolean) = apply { c.hideLogo = hide }
        fun setMaskNumberColor(color: Int) = apply { c.maskNumberColor = color }
        fun setMaskNumberSize(sp: Int) = apply { c.maskNumberSize = sp }
        fun setMaskNumberTypeface(typeface: Typeface?) = apply { c.maskNumberTypeface = typeface }
        fun setMaskNumberTopYOffset(dp: Int) = apply { c.maskNumberTopYOffset = dp }
        fun setSloganColor(color: Int) = apply { c.sloganColor = color }
        fun setSloganTopYOffset(dp: Int) = apply { c.sloganTopYOffset = dp }
        fun setLoginBtnText(text: String) = apply { c.loginBtnText = text }
        fun setLoginBtnTextColor(color: Int) = apply { c.loginBtnTextColor = color }
        fun setLoginBtnBackgroundRes(name: String?) = apply { c.loginBtnBackgroundRes = name }
        fun setLoginBtnWidth(dp: Int) = apply { c.loginBtnWidth = dp }
        fun setLoginBtnHeight(dp: Int) = apply { c.loginBtnHeight = dp }
        fun setLoginBtnTextSize(sp: Int) = apply { c.loginBtnTextSize = sp }
        fun setLoginBtnTopYOffset(dp: Int) = apply { c.loginBtnTopYOffset = dp }
        fun setPrivacyTextStart(text: String) = apply { c.privacyTextStart = text }
        fun setProtocolText(text: String?) = apply { c.protocolText = text }
        fun setProtocolLink(link: String?) = apply { c.protocolLink = link }
        fun setProtocol2Text(text: String?) = apply { c.protocol2Text = text }
        fun setProtocol2Link(link: String?) = apply { c.protocol2Link = link }
        fun setPrivacyTextEnd(text: String) = apply { c.privacyTextEnd = text }
        fun setPrivacyTextColor(color: Int) = apply { c.privacyTextColor = color }
        fun setPrivacyProtocolColor(color: Int) = apply { c.privacyProtocolColor = color }
        fun setHidePrivacyCheckBox(hide: Boolean) = apply { c.hidePrivacyCheckBox = hide }
        fun setPrivacyState(checked: Boolean) = apply { c.privacyState = checked }
        fun setPrivacySize(sp: Int) = apply { c.privacySize = sp }
        fun setPrivacyBottomYOffset(dp: Int) = apply { c.privacyBottomYOffset = dp }
        fun setPrivacyTextGravityCenter(center: Boolean) = apply { c.privacyTextGravityCenter = center }
        fun setPrivacyCheckBoxWidth(dp: Int) = apply { c.privacyCheckBoxWidth = dp }
        fun setPrivacyCheckBoxHeight(dp: Int) = apply { c.privacyCheckBoxHeight = dp }
        fun setCheckBoxGravity(gravity: Int) = apply { c.checkBoxGravity = gravity }
        fun setPrivacyMarginLeft(dp: Int) = apply { c.privacyMarginLeft = dp }
        fun setPrivacyMarginRight(dp: Int) = apply { c.privacyMarginRight = dp }
        fun setCheckedImageName(name: String?) = apply { c.checkedImageName = name }
        fun setUnCheckedImageName(name: String?) = apply { c.unCheckedImageName = name }
        fun setBackgroundImage(name: String?) = apply { c.backgroundImage = name }

        /** A video played in a loop behind the page; [imageName] is shown until it plays. */
        fun setBackgroundVideo(path: String?, imageName: String?) = apply {
            c.backgroundVideo = path
            c.backgroundVideoImage = imageName
        }

        /** Adds [view] to the page ([positionType] [POSITION_IN_BODY] or navigation bar); a non-null [listener] gets its clicks. */
        fun addCustomView(view: View, viewId: String, positionType: Int, listener: CustomViewListener?) = apply {
            c.customViews.add(CustomViewHolder(view, viewId, positionType, listener))
        }

        fun setClickEventListener(listener: ClickEventListener?) = apply { c.clickEventListener = listener }

        fun build(context: Context?): UnifyUiConfig = c
    }
}
