/*
 * Runs a one-tap phone-number login through the NetEase quick-login SDK: building the object
 * prefetches the carrier number, and only when that succeeds does it build the SDK's login screen
 * and open it. The app config's login video path decides which of two screen layouts is built.
 * Both layouts add a WeChat row and an "other phone" link as custom views. The shared
 * privacyChecked flag is kept in step with the SDK's checkbox events and guards every custom
 * button. A successful token is posted on the event bus, and a long press on the WeChat row opens
 * an environment picker outside production builds.
 */
package com.zaldanex.allclass.lib_thirdparty.onekeylogin

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.EnvironmentConfig
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.env.EnvironmentStore
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.views.BasePopupWindow
import com.zaldanex.allclass.lib_common.views.OptionSelectPopup
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.netease.nis.quicklogin.QuickLogin
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * @describe 网易秒验
 */
class NeteaseOneKeyLogin(mActivity: Activity) {
    /**
     * Nullable, so every SDK call below goes through ?. and becomes a no-op when this is null.
     */
    var quickLogin: QuickLogin? = QuickLogin.getInstance(mActivity, AppContext.appConfig().neteaseSecretKey)
    var activity: Activity = mActivity
    /**
     * Kept after showing so dismissPopup can close the picker later; it is reset to null only when
     * it is dismissed while showing.
     */
    var optionPopup: BasePopupWindow? = null
    /**
     * Starts false to match setPrivacyState(false) in both layouts and changes only through the
     * SDK click listener; the WeChat and other-login handlers read it before acting.
     */
    var privacyChecked = false
    /**
     * Height of the other-login link in dp, converted to pixels in both styling methods.
     */
    private val baseHeightDp = 50f

    /**
     * Creating the object starts the whole flow; callers make no separate call to open the login
     * screen.
     */
    init {
        //获取取号接口
        prefetchMobile()
    }

    /**
     * 获取号码
     */
    private fun prefetchMobile() {
        // On success the flow continues into startOnePass. On error it only logs, so no login
        // screen appears and no event is posted.
        quickLogin?.prefetchMobileNumber(object : QuickLoginPreMobileListener {
            override fun onGetMobileNumberSuccess(token: String?, result: String?) {
                startOnePass()
                Log.d("NeteaseOneKeyLogin", "$token : $result")
            }

            override fun onGetMobileNumberError(token: String?, result: String?) {
                Log.d("NeteaseOneKeyLogin", "$token : $result")
            }
        })
    }

    private fun switchEnvironment(env: Int) {
        // Picking the environment already stored does nothing: no toast, no delay, no restart.
        // Example: if the stored value equals ENV_TEST, choosing the test option returns here.
        if (env == EnvironmentStore.getEnvironmentNum()) {
            return
        }
        // The new value is stored before the delayed restart, so it is already saved even if the
        // restart below never runs.
        EnvironmentStore.setEnvironment(env)
        ToastUtils.showToast("restart app...")
        // The restart runs inside the subscribe callback rather than inline, so setCurrent and the toast
        // happen first; the stored environment then takes effect only in the fresh process.
        Observable.just(1)
            .delay(3L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                //重启app
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    activity?.let { a ->
                        //获取启动intent
                        var intent = a.packageManager
                            .getLaunchIntentForPackage(a.packageName)

                        // If the package has no launch intent, nothing more happens here, while
                        // the new environment stays stored.
                        if (intent != null) {
                            //注意加上FLAG_ACTIVITY_CLEAR_TOP,
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            a.startActivity(intent)
                            // Exits the process right after queuing the launcher activity, so the
                            // relaunched app starts in a new process.
                            Runtime.getRuntime().exit(0)
                        }
                    }
                }
            }
    }

    /**
     * 开始网易一键登录
     */
    private fun startOnePass() {
        // The layout is chosen by the config value. Example: null or "" builds the static-image
        // screen, and any other string is passed to the video screen as its background.
        var videoPath = AppContext.appConfig().loginVideoPath
        if (videoPath.isNullOrEmpty()) {
            quickLogin?.setUnifyUiConfig(buildDefaultUnifyUiConfig())
        } else {
            // The !! holds because the isNullOrEmpty check above has already ruled out null.
            quickLogin?.setUnifyUiConfig(buildVideoUnifyUiConfig(videoPath!!))
        }

        // The UI config must be set before onePass, because onePass opens the screen described by
        // the config set just above.
        quickLogin?.onePass(object : QuickLoginTokenListener() {

            // Cancel and error both close the SDK screen. On success the screen is left open, and
            // dismissPopup is one place that later calls quitActivity.
            override fun onCancelGetToken() {
                super.onCancelGetToken()
                quickLogin?.quitActivity();
            }

            override fun onGetTokenSuccess(token: String?, accessCode: String?) {
                // Null values from the SDK become empty strings, so the event always carries two
                // non-null strings.
                EventBus.post(UIOneKeyLoginEvent(token ?: "", accessCode ?: ""))
            }

            override fun onGetTokenError(token: String?, msg: String?) {
                quickLogin?.quitActivity();
            }
        })
    }


    /**
     * Static-image layout: a logo of 86 at offset 80, the masked number at 240, and a white-text
     * button on the default background drawable. The checkbox starts unchecked, matching
     * privacyChecked.
     */
    private fun buildDefaultUnifyUiConfig(): UnifyUiConfig {
        //其他登录方式
        val otherLoginView = TextView(AppContext.instance.context)
        styleOtherLoginText(otherLoginView)

        //微信登录
        val wechatLayout = inflateWechatLayout()

        return UnifyUiConfig.Builder()
            .setStatusBarColor(Color.BLACK)
            .setHideNavigation(true)
            .setHideNavigationBackIcon(true)
            //logo
            .setLogoIconName(AppContext.appConfig().keyloginLogo)
            .setLogoTopYOffset(80)
            .setLogoXOffset(0)
            .setLogoWidth(86)
            .setLogoHeight(86)
            .setHideLogo(false)
            //手机号
            .setMaskNumberColor(Color.WHITE)
            .setMaskNumberSize(23)
            .setMaskNumberTypeface(Typeface.SERIF)
            .setMaskNumberTopYOffset(240)
            //运营商
            .setSloganColor(Color.WHITE)
            //登录按钮
            .setLoginBtnText(AppContext.instance.context.getString(R.string.onekey_login_selfphone_login))
            .setLoginBtnTextColor(Color.WHITE)
            .setLoginBtnBackgroundRes("ic_auth_logineee_icon")
            .setLoginBtnWidth(288)
            .setLoginBtnHeight(50)
            .setLoginBtnTextSize(16)
            .setPrivacyTextStart(AppContext.instance.context.getString(R.string.onekey_login_agree_privacy))
            .setProtocolText(AppContext.instance.context.getString(R.string.onekey_login_privacy))
            .setProtocolLink(AppContext.appConfig().protocolUrl)
            .setProtocol2Text("《天翼账号服务协议与隐私政策》")
            .setProtocol2Link("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
            .setPrivacyTextEnd(AppContext.instance.context.getString(R.string.onekey_login_agree_selfphone))
            .setPrivacyTextColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.onekey_login_AAAAAA
                )
            )
            .setPrivacyProtocolColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.onekey_login_FF5B5B
                )
            )
            .setHidePrivacyCheckBox(false)
            .setPrivacyState(false)
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(50)
            .setPrivacyTextGravityCenter(true)
            .setPrivacyCheckBoxWidth(15)
            .setPrivacyCheckBoxHeight(15)
            .setCheckBoxGravity(Gravity.TOP)
            .setPrivacyMarginLeft(20)
            .setPrivacyMarginRight(20)
            .setCheckedImageName("ic_login_im_check_icon")
            .setUnCheckedImageName("ic_login_im_uncheck_icon")
            .setBackgroundImage("ic_login_bg_static")
            .addCustomView(wechatLayout, "relative", 0, null)
            .addCustomView(otherLoginView, "relative", 0) { _, _ ->
                if (!privacyChecked){
                    // Without consent the tap only shows a toast, and the SDK screen stays open.
                    ToastUtils.showToast(R.string.td_agree_agreement)
                    return@addCustomView
                }
                // The SDK screen is closed before the phone-input route is parsed, so that page is
                // opened from the activity passed in at construction.
                quickLogin?.quitActivity()
                val action = RouteIds.RouteActions.actionLoginPhoneInput()
                val actionEntity = ActionEntity().apply {
                    id = action
                }
                activity?.let {
                    AppContext.getRouter()!!.parserRouteAction(
                        it,
                        actionEntity
                    )
                }
            }
            .setClickEventListener { viewType: Int, code: Int ->
                //viewType 模块  code 状态值
                if (viewType == 2){ //条款点击
                    // Any code other than 1 clears the flag. Example: unticking the box sends code
                    // 0, and privacyChecked becomes false, which blocks WeChat and other-login
                    // taps again.
                    privacyChecked = code == 1
                }
            }
            .build(activity)
    }

    /**
     * Video layout: the same flow as the default one, with a 135 logo at offset 70, a slogan
     * offset of 210, the number at 390, and a 250-wide black-text button at 450. It uses a smaller
     * 12 checkbox, the same grey colour for privacy text and links, and the given video as
     * background with the static image name as its second argument.
     */
    private fun buildVideoUnifyUiConfig(videoPath: String): UnifyUiConfig {
        //其他登录方式
        val otherLoginView = TextView(AppContext.instance.context)
        // Video styling places the link lower (510dp top margin) and uses smaller text (12sp) than
        // the default layout.
        styleVideoOtherLoginText(otherLoginView)

        //微信登录
        val wechatLayout = inflateWechatLayout()

        return UnifyUiConfig.Builder()
            .setStatusBarColor(Color.BLACK)
            .setHideNavigation(true)
            .setHideNavigationBackIcon(true)
            //logo
            .setLogoIconName(AppContext.appConfig().keyloginLogo)
            .setLogoTopYOffset(70)
            .setLogoXOffset(0)
            .setLogoWidth(135)
            .setLogoHeight(135)
            .setHideLogo(false)
            .setSloganTopYOffset(210)

            //手机号
            .setMaskNumberColor(Color.WHITE)
            .setMaskNumberSize(23)
            .setMaskNumberTypeface(Typeface.SERIF)
            .setMaskNumberTopYOffset(390)
            //运营商
            .setSloganColor(Color.WHITE)
            //登录按钮
            .setLoginBtnText(AppContext.instance.context.getString(R.string.onekey_login_selfphone_login))
            .setLoginBtnTextColor(Color.BLACK)
            .setLoginBtnBackgroundRes("ic_tiancheng_auth_logineee_icon")
            .setLoginBtnWidth(250)
            .setLoginBtnHeight(50)
            .setLoginBtnTextSize(16)
            .setLoginBtnTopYOffset(450)
            .setPrivacyTextStart(AppContext.instance.context.getString(R.string.onekey_login_agree_privacy))
            .setProtocolText(AppContext.instance.context.getString(R.string.onekey_login_privacy))
            .setProtocolLink(AppContext.appConfig().protocolUrl)
            .setProtocol2Text("《天翼账号服务协议与隐私政策》")
            .setProtocol2Link("https://e.189.cn/sdk/agreement/detail.do?hidetop=true")
            .setPrivacyTextEnd(AppContext.instance.context.getString(R.string.onekey_login_agree_selfphone))
            .setPrivacyTextColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.onekey_login_AAAAAA
                )
            )
            .setPrivacyProtocolColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.onekey_login_AAAAAA
                )
            )
            .setHidePrivacyCheckBox(false)
            .setPrivacyState(false)
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(50)
            .setPrivacyTextGravityCenter(true)
            .setPrivacyCheckBoxWidth(12)
            .setPrivacyCheckBoxHeight(12)
            .setCheckBoxGravity(Gravity.TOP)
            .setPrivacyMarginLeft(20)
            .setPrivacyMarginRight(20)
            .setCheckedImageName("ic_tiancheng_login_im_check_icon")
            .setUnCheckedImageName("ic_tiancheng_login_im_uncheck_icon")
            .setBackgroundVideo(videoPath, "ic_login_bg_static")
            .addCustomView(wechatLayout, "relative", 0, null)
            .addCustomView(otherLoginView, "relative", 0) { _, _ ->
                if (!privacyChecked){
                    ToastUtils.showToast(R.string.td_agree_agreement)
                    return@addCustomView
                }
                quickLogin?.quitActivity()
                val action = RouteIds.RouteActions.actionLoginPhoneInput()
                val actionEntity = ActionEntity().apply {
                    id = action
                }
                activity?.let {
                    AppContext.getRouter()!!.parserRouteAction(
                        it,
                        actionEntity
                    )
                }
            }
            .setClickEventListener { viewType: Int, code: Int ->
                //viewType 模块  code 状态值
                if (viewType == 2){ //条款点击
                    // Writes the same field as the static layout, so the shared guards work the
                    // same in either screen.
                    privacyChecked = code == 1
                }
            }
            .build(activity)
    }

    /**
     * Builds layout params for a RelativeLayout parent: centred horizontally, baseHeightDp tall,
     * with a 510dp top margin. If view is null the params are built but never applied.
     */
    private fun styleVideoOtherLoginText(view: TextView?) {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ScreenUtils.dpToPx(
                AppContext.instance.context,
                baseHeightDp
            )
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.setMargins(
            0,
            ScreenUtils.dpToPx(AppContext.instance.context, 510f),
            0,
            0
        )
        view?.apply {
            text = AppContext.instance.context.getString(R.string.login_other_phone)
            setTextColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.login_other_FFFFFFFF
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            layoutParams = params
        }
    }


    /**
     * Same as the video styling except for a 400dp top margin and 14sp text. Example: with
     * baseHeightDp 50, the link is 50dp tall and starts 400dp from the top.
     */
    private fun styleOtherLoginText(view: TextView?) {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ScreenUtils.dpToPx(
                AppContext.instance.context,
                baseHeightDp
            )
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        params.setMargins(
            0,
            ScreenUtils.dpToPx(AppContext.instance.context, 400f),
            0,
            0
        )
        view?.apply {
            text = AppContext.instance.context.getString(R.string.login_other_phone)
            setTextColor(
                ContextCompat.getColor(
                    AppContext.instance.context,
                    R.color.login_other_FFFFFFFF
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            layoutParams = params
        }
    }

    /**
     * The configured layout is inflated with no parent and cast to RelativeLayout, so its root
     * must be a RelativeLayout and it must contain ivWechat and tvWechat, or the cast or the
     * lookups below fail.
     */
    private fun inflateWechatLayout(): RelativeLayout {
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        val wechatView =
            LayoutInflater.from(activity).inflate(AppContext.appConfig().wechatLayoutRes, null)
        val wechatLayout = wechatView as RelativeLayout

        // The icon's and label's visibility both follow whether oneKeyLoginMetod equals 0; other
        // values give both the other state.
        wechatLayout.findViewById<View>(R.id.ivWechat)
            .setVisible(AppContext.appConfig().oneKeyLoginMetod == 0)
        wechatLayout.findViewById<View>(R.id.tvWechat)
            .setVisible(AppContext.appConfig().oneKeyLoginMetod == 0)
        wechatLayout.layoutParams = params

        // The click handler is attached whatever the visibility is, and it still checks
        // privacyChecked before starting WeChat login.
        wechatLayout.findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            if (!privacyChecked){
                ToastUtils.showToast(R.string.td_agree_agreement)
                return@setOnClickListener
            }
            // WeChat login is started with the application context rather than the activity.
            PassportSDK.getInstance().wechatLogin(AppContext.instance.context)
        }
        // The layout was inflated without a parent, so rootView here is wechatLayout itself.
        // Returning true consumes the long press.
        wechatLayout.rootView.setOnLongClickListener {
            showEnvironmentPicker(wechatLayout)
            true
        }
        return wechatLayout
    }

    /**
     * Offers the four environments, marking the stored one with a suffix on its label. Each
     * option's action runs switchEnvironment, which ignores the option already in use.
     */
    fun showEnvironmentPicker(rootView: View) {
        // The gate reads EnvironmentConfig, while the labels below read EnvironmentStore; when the
        // build's environment is prod no picker is shown at all.
        if (EnvironmentConfig.appEnvironment == EnvironmentConfig.ENV_PRODUCTION) {
            return
        }
        // Labels are marked from the stored environment number. Example: if the store holds
        // ENV_DEV, only the development entry gets the "current" suffix.
        val cur = EnvironmentStore.getEnvironmentNum()
        val options = listOf(
            OptionSelectEntity(
                if (cur == EnvironmentConfig.ENV_TEST) "测试环境【当前正在使用】" else "测试环境"
            ) { switchEnvironment(EnvironmentConfig.ENV_TEST) },
            OptionSelectEntity(
                if (cur == EnvironmentConfig.ENV_DEV) "开发环境【当前正在使用】" else "开发环境"
            ) { switchEnvironment(EnvironmentConfig.ENV_DEV) },
            OptionSelectEntity(
                if (cur == EnvironmentConfig.ENV_PRE_RELEASE) "预发布环境【当前正在使用】" else "预发布环境"
            ) { switchEnvironment(EnvironmentConfig.ENV_PRE_RELEASE) },
            OptionSelectEntity(
                if (cur == EnvironmentConfig.ENV_PRODUCTION) "生产环境【当前正在使用】" else "生产环境"
            ) { switchEnvironment(EnvironmentConfig.ENV_PRODUCTION) }
        )
        activity?.let {
            it.layoutInflater?.let {
                val view = it.inflate(R.layout.dialog_optionselect, null)
                // The list is copied into an ArrayList for the popup, which is stored in
                // optionPopup before it is shown at the bottom of rootView's window.
                optionPopup = OptionSelectPopup(
                    view,
                    ArrayList(options),
                    ContextCompat.getColor(AppContext.instance.context, R.color.cr_000000_10)
                )
                optionPopup?.setFocusable(true)
                optionPopup?.setTouchable(true)
                optionPopup?.setOutsideTouchable(true)
                optionPopup?.showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
            }
        }
    }

    /**
     * Closes the picker only if it is showing, and only then clears the reference.
     */
    fun dismissPopup() {
        optionPopup?.let {
            if (it.isShowing) {
                it.dismiss()
                optionPopup = null
            }
        }
        // Runs whether or not a picker existed, so calling this also closes the SDK login screen.
        quickLogin?.quitActivity()
    }
}
