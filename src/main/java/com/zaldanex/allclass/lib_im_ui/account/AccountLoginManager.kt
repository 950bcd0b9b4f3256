/*
 * Drives the one-key and WeChat login flow across the host login activity and the one-key SDK's
 * own auth page. setupLoginPage records the host activity and creates the handler chosen by
 * appConfig().oneKeyLoginType: QuickLoginHandler when it is 1, NeteaseOneKeyLogin otherwise.
 * onPageCreate is fed every created page. On the first SDK auth page it finishes the host, keeps a
 * weak reference to the auth page and subscribes to login results on the EventBus; onPageDestroy
 * undoes this. A one-key token or WeChat authorization goes to AccountApi, and routeAfterLogin
 * sends the user on and closes the SDK page. All subscriptions share one CompositeDisposable.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.app.Activity
import android.content.Context
import android.util.Log

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIOneKeyLoginEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountApi
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import com.zaldanex.allclass.lib_im_ui.utils.OneKeyLoginHelper
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.zaldanex.allclass.lib_thirdparty.onekeylogin.NeteaseOneKeyLogin
import com.zaldanex.allclass.lib_thirdparty.onekeylogin.QuickLoginHandler

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

object AccountLoginManager {

    /**
     * Lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var accountViewModel: AccountViewModel
    /**
     * Set by onPageCreate; if the page has been collected, routeAfterLogin launches no route.
     */
    private var oauthActivity: WeakReference<Activity>? = null

    /**
     * A null entity does nothing. The youth-mode branch only routes and leaves the SDK page open,
     * while the other branch also closes it. Example: a known gender routes to MAIN, an unknown
     * one to SET_USER_INFO_BETA.
     */
    private fun routeAfterLogin(loginUserEntity: LoginUserEntity?) {
        loginUserEntity?.run {
            // Both the session switch and youthSwitchStatus == 1 are needed; any other status
            // takes normal routing.
            if (UserSession.isYouthModeEnabled() && youthSwitchStatus == 1) {
                val activity = oauthActivity?.get()
                val action = ActionEntity().apply {
                    id = RouteIds.YOUTH_MODE
                }
                if (activity != null) {
                    AppContext.getRouter()!!.parserRouteAction(activity, action)
                }
            } else {
                val activity = oauthActivity?.get()
                val routeId =
                    if (!UserSession.isGenderUnknown(gender)) RouteIds.MAIN else RouteIds.SET_USER_INFO_BETA
                val action = ActionEntity().apply {
                    id = routeId
                }
                if (activity != null) {
                    AppContext.getRouter()!!.parserRouteAction(activity, action)
                }
                // Same config test as setupLoginPage, so the handler closed is the one created
                // there.
                if (AppContext.appConfig().oneKeyLoginType == 1) {
                    oneKeyLogin?.finishAuthPage()
                } else {
                    authLogin?.dismissPopup()
                }
            }
        }
    }

    /**
     * On failure a type-1 QuickLoginHandler is told first, then the mapped error is toasted. The
     * subscription lives in disposables, so onPageDestroy cancels a pending request.
     */
    private fun requestLogin(token: String?, type: String?, timestamp: String?) {
        disposables?.add(
            AccountApi.loginByToken(
                token,
                timestamp,
                type
            )
                .subscribe({
                    routeAfterLogin(it)
                }, {
                    if (AppContext.appConfig().oneKeyLoginType == 1) {
                        oneKeyLogin?.onLoginError()
                    }
                    ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
                })
        )
    }

    /**
     * Holds the bus observers and pending login calls; cleared on resubscribe and on auth page
     * destroy.
     */
    private val disposables = CompositeDisposable()


    /**
     * Routes first, then reports the login to PassportSDK with the returned user id and the WeChat
     * channel.
     */
    @Suppress("DEPRECATION")
    private fun loginWithWx(authInfo: WXAuthUserInfo) {
        disposables?.add(
            AccountApi.loginByWx(authInfo).subscribe({
                routeAfterLogin(it)
                PassportSDK.getInstance().userlogin(it.userId, PassportActionResult.CHANNEL_WECHAT)

            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        )
    }

    // Pages of the one-key login SDKs are recognised by their package name
    fun isOneKeyLoginClass(clasName: String): Boolean {
        // Substring match, so any class inside these packages counts, nested ones included.
        return clasName.indexOf("com.netease.nis.quicklogin") >= 0 ||
                clasName.indexOf("com.mobile.auth.gatewayauth") >= 0
    }

    /**
     * setupLoginPage assigns only one of these per call; the other keeps whatever it held before.
     */
    var oneKeyLogin: QuickLoginHandler? = null
    var authLogin: NeteaseOneKeyLogin? = null

    /**
     * True from the first SDK page's creation until its destruction or the next setupLoginPage.
     */
    private var loginPageOpen = false
    private var loginActivity: WeakReference<Activity>? = null
    /**
     * Must run before the SDK page opens, so that onPageCreate can finish this activity.
     */
    fun setupLoginPage(activity: Activity) {
        loginPageOpen = false
        loginActivity?.clear()
        loginActivity = WeakReference(activity)
        if (AppContext.appConfig().oneKeyLoginType == 1 ){
            oneKeyLogin = QuickLoginHandler(null)
        } else {
            authLogin = NeteaseOneKeyLogin(activity)
        }
    }


    @Suppress("DEPRECATION")
    fun onPageCreate(context: Context) {
        Log.d("OauthLoginPage", context.javaClass.name)
        // Only the first SDK page after setupLoginPage is the login page; a secondary SDK page
        // (such as its agreement page) opened over it changes nothing.
        if (isOneKeyLoginClass(context.javaClass.name) && !loginPageOpen) {
            Log.d(
                "OauthLoginPage",
                "immersiveForWindow: ${context.javaClass.name}",
            )
            val activity = context as Activity
            loginPageOpen = true
            oauthActivity?.clear()
            oauthActivity = WeakReference(activity)
            // The host login activity is closed once the SDK page covers it.
            loginActivity?.get()?.finish()
            if (AppContext.appConfig().oneKeyLoginType == 1) {
            oneKeyLogin?.bindActivity(oauthActivity)
            }
            // Observers exist only while an auth page is open.
            registerEventObservers()
        }
    }


    fun onPageDestroy(context: Context) {
        // Only the stored auth page matches, so destroying a secondary SDK page keeps the state.
        if (isOneKeyLoginClass(context.javaClass.name) && context === oauthActivity?.get()) {
            loginPageOpen = false
            Log.d(
                "OauthLoginPage", "destroy: ${context.javaClass.name}"
            )
            if (AppContext.appConfig().oneKeyLoginType == 1) {
                oneKeyLogin?.release(context)
            }
            disposables.clear()

        }
    }

    private fun registerEventObservers() {
        // Drop observers left from an earlier login page before subscribing again
        disposables.clear()
        // Only a successful login action (code 0) on the WeChat channel with auth info starts
        // loginWithWx. A failed one toasts errorMsg when it is non-empty, and other actions are
        // ignored.
        disposables?.add(EventBus.subscribe(PassportActionResult::class) {
            if (it.action == PassportActionResult.ACTION_LOGIN) {
                if (it.code == 0) {
                    if (it.channel == PassportActionResult.CHANNEL_WECHAT && it.wxAuthInfo != null) {
                        loginWithWx(it.wxAuthInfo!!)
                    }
                } else {
                    it.errorMsg.takeUnless { it.isNullOrEmpty() }?.apply {
                        ToastUtils.showToast(it.errorMsg)
                    }
                }
            }
        })
        disposables?.add(EventBus.subscribe(UIOneKeyLoginEvent::class) {
            // An empty or null token gives a generic error toast. Otherwise the token is sent with
            // a timestamp derived from it by ImDefaults.tokenTimestamp.
            if (it.token.isNullOrEmpty()) {
                ToastUtils.showToast(R.string.login_error)
            } else {
                OneKeyLoginHelper.onTokenReceived()
                requestLogin(it.token, it.code, ImDefaults.tokenTimestamp(it.token))
            }
        })
    }
}
