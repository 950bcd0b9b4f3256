/*
 * Runs the login screen. The background is a looping video, a scrollable layout or a static image,
 * chosen from app config. The phone and WeChat login buttons only work once the agreement checkbox
 * is ticked. A long-press on the logo opens an environment switcher. onCreate reads the
 * "intentJsonParam" extra: a notice object with a nonzero type is routed to a notice or
 * coming-soon page and the normal setup is skipped; otherwise a plain string is shown in an alert
 * and the agreement links are built. initData creates AccountViewModel, forwards successful WeChat
 * passport results to it, and observes loginUser to leave for youth mode or a main page.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.checkAgreementSpanBounds
import com.zaldanex.allclass.lib_basecore.view.ScrollFrameLayout
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.EnvironmentConfig
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.env.EnvironmentStore
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NoticeEntity
import com.zaldanex.allclass.lib_im_ui.home.view.LoginScreenVideoView
import com.zaldanex.allclass.lib_im_ui.utils.ImUtils
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LoginActivity : BaseActivity() {
    /**
     * Assigned in initData; the event subscription and loginUser observer read it, so it must be
     * set before any PassportActionResult arrives or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var accountViewModel: AccountViewModel
    /**
     * Holds the most recent environment dialog; each long-press builds a new one and replaces the
     * reference.
     */
    private var optionSelectDialog: OptionSelectDialog? = null
    private var cachedText:String? = null

    override fun isSwipeBackEnabled() = false

    override fun shouldShowTitleBar() = false

    /**
     * Gate used by both login buttons: it shows a toast when the box is unticked and returns the
     * tick state, so neither login path proceeds without agreement.
     */
    private fun isAgreementChecked(): Boolean {
        if (findViewById<CheckBox>(R.id.tv_rule).isChecked.not()) {
            ToastUtils.show(getString(R.string.agree_agreement))
        }
        return findViewById<CheckBox>(R.id.tv_rule).isChecked
    }

    /**
     * Builds the checkbox label with the user and privacy keywords as white, non-underlined
     * clickable spans. An empty rule string returns early and leaves the layout's own label.
     */
    private fun setupAgreementText() {
        val content = resources.getString(R.string.login_rule_link)
        val userProtocol = resources.getString(R.string.login_rule_link_user)
        val privacyProtocol = resources.getString(R.string.login_rule_link_privacy)

        val safeContent = content.takeIf { it.isNotEmpty() } ?: return
        val spannable = SpannableStringBuilder(safeContent)

        userProtocol.takeIf { it.isNotEmpty() }?.let { keyword ->
            val start = content.indexOf(keyword)
            val end = start + keyword.length
            // Spans are only set when checkAgreementSpanBounds accepts start and end against the
            // spannable length.
            if (spannable.length.checkAgreementSpanBounds(start, end)) {
                // The tag "terms" is what AgreementSpan.onClick maps to userAgreementUrl; the
                // privacy block below uses "privacy", which maps to protocolUrl.
                spannable.setSpan(AgreementSpan(this, "terms"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.cl_ffffff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        privacyProtocol.takeIf { it.isNotEmpty() }?.let { keyword ->
            val start = content.indexOf(keyword)
            val end = start + keyword.length
            if (spannable.length.checkAgreementSpanBounds(start, end)) {
                spannable.setSpan(AgreementSpan(this, "privacy"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.cl_ffffff)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        findViewById<CheckBox?>(R.id.tv_rule)?.apply {
            // ClickableSpan only receives taps when the TextView has a LinkMovementMethod; without
            // it the spans would not respond.
            this.movementMethod = LinkMovementMethod.getInstance()
            this.setTextColor(ContextCompat.getColor(this.context, R.color.cl_FFFFFF_60))
            text = spannable
        }
    }

    /**
     * Link span that opens an H5 page for its type tag through the app router.
     */
    inner class AgreementSpan(
            var mContext: Context,
            var mType: String
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Any tag other than "terms" or "privacy" gives null, and the click then does nothing.
            val params = when (this.mType) {
                "terms" -> AppContext.appConfig().userAgreementUrl
                "privacy" -> AppContext.appConfig().protocolUrl
                else -> null
            }
            params?.let {
                val context = mContext
                val actionEntity = ActionEntity()
                actionEntity.id = RouteIds.RouteActions.openH5()
                // WebIntent's constructor may be private, so it is created reflectively
                val constructor = WebIntent::class.java.getDeclaredConstructor()
                constructor.isAccessible = true
                val webIntent = constructor.newInstance()
                actionEntity.param = webIntent
                webIntent.url = it
                // The router is force-unwrapped, so a missing router throws here.
                AppContext.getRouter()!!.parserRouteAction(context, actionEntity)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the default link underline, so the links are marked only by the white colour
            // span.
            ds.isUnderlineText = false
        }
    }

    /**
     * Routes to phone login and then finishes this activity, so back navigation does not return
     * here.
     */
    private fun openPhoneLoginPage() {
        val routeAction = RouteIds.RouteActions.openPhoneLogin()
        val actionEntity = ActionEntity()
        actionEntity.id = routeAction
        AppContext.getRouter()!!.parserRouteAction(this, actionEntity)
        finish()
    }

    /**
     * Returns immediately in production builds. Option labels are marked using the environment
     * number saved in EnvironmentStore, not EnvironmentConfig.appEnvironment, and each option
     * calls switchEnvironment.
     */
    private fun showEnvironmentDialog() {
        if (EnvironmentConfig.appEnvironment == EnvironmentConfig.ENV_PRODUCTION) {
            return
        }
        val currentEnv = EnvironmentStore.getEnvironmentNum()
        val options = arrayListOf(
                OptionSelectEntity("${if (currentEnv == EnvironmentConfig.ENV_TEST) "测试环境【当前正在使用】" else "测试环境"}") { switchEnvironment(EnvironmentConfig.ENV_TEST) },
                OptionSelectEntity("${if (currentEnv == EnvironmentConfig.ENV_DEV) "开发环境【当前正在使用】" else "开发环境"}") { switchEnvironment(EnvironmentConfig.ENV_DEV) },
                OptionSelectEntity("${if (currentEnv == EnvironmentConfig.ENV_PRE_RELEASE) "预发布环境【当前正在使用】" else "预发布环境"}") { switchEnvironment(EnvironmentConfig.ENV_PRE_RELEASE) },
                OptionSelectEntity("${if (currentEnv == EnvironmentConfig.ENV_PRODUCTION) "生产环境【当前正在使用】" else "生产环境"}") { switchEnvironment(EnvironmentConfig.ENV_PRODUCTION) }
        )

        optionSelectDialog = OptionSelectDialog.Builder().setOptions(options).build()
        optionSelectDialog?.showDialog(supportFragmentManager, OptionSelectDialog::class.java.name)
    }

    /**
     * Picking the environment already stored is a no-op. Otherwise the new value is saved and the
     * app relaunches.
     */
    private fun switchEnvironment(target: Int) {
        if (target == EnvironmentStore.getEnvironmentNum()) {
            return
        }
        EnvironmentStore.setEnvironment(target)
        ToastUtils.show("restart app...")
        // After three seconds, on the main thread, the app's launch intent is started with
        // CLEAR_TOP and the process exits with status 0, so the app comes back up under the newly
        // stored environment. If the package has no launch intent, the value stays saved but
        // nothing restarts.
        Observable.just(1).delay(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        val mStartActivity = packageManager.getLaunchIntentForPackage(
                                packageName
                        )
                        if (mStartActivity != null) {
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(mStartActivity)
                            Runtime.getRuntime()
                                    .exit(0)
                        }
                    }
                }
    }

    override fun isImmersive()  = true

    override fun initData() {
        super.initData()
        accountViewModel = ViewModelProvider(this, AccountViewModel.Factory())[AccountViewModel::class.java]
        AccountLoginManager.setupLoginPage(this)

        // The subscription ends with this activity, not with the view model that outlives it.
        pageDisposables.add(
                EventBus.subscribe(PassportActionResult::class) {
                    // Only login actions are handled. A nonzero code is a failure and shows
                    // errorMsg when one is present. Success is forwarded only for the WeChat
                    // channel with auth info, and other channels are ignored here.
                    if (it.action == PassportActionResult.ACTION_LOGIN) {
                        if (it.code != 0) {
                            if (!it.errorMsg.isNullOrEmpty()) {
                                ToastUtils.show(it.errorMsg)
                            }
                        } else {
                            if (it.channel == PassportActionResult.CHANNEL_WECHAT && it.wxAuthInfo != null) {
                                accountViewModel.loginWithWechat(it.wxAuthInfo!!)
                            }
                        }
                    }
                }
        )

        // Null users are ignored. With youth mode enabled and youthSwitchStatus 1, the youth-mode
        // route opens without finishing, so this page stays underneath. Otherwise gender picks the
        // main route and the page finishes.
        accountViewModel.loginUser.observe(this) {
            if (it != null) {
                if (UserSession.isYouthModeEnabled() && it.youthSwitchStatus == 1) {
                    val actionEntity = ActionEntity()
                    actionEntity.id = RouteIds.RouteActions.openYoungMode()
                    AppContext.getRouter()!!.parserRouteAction(this, actionEntity)
                } else {
                    val routeAction = if (UserSession.isMale(it.gender)) RouteIds.RouteActions.openMainWxButRequireLogin() else RouteIds.RouteActions.openMainHbButRequireLogin()
                    val actionEntity = ActionEntity()
                    actionEntity.id = routeAction
                    AppContext.getRouter()!!.parserRouteAction(this, actionEntity)
                    finish()
                }
            }
        }

        // Returning true consumes the long-press, so no click follows it.
        findViewById<SimpleDraweeView>(R.id.tv_login_logo).setOnLongClickListener {
            showEnvironmentDialog()
            true
        }
        findViewById<ImageView>(R.id.ivphonelogin).setOnClickListener {
            if (!isAgreementChecked()) {
                return@setOnClickListener
            }
            openPhoneLoginPage()
        }

        findViewById<ImageView>(R.id.ivwechatlogin).setOnClickListener {
            if (!isAgreementChecked()) {
                return@setOnClickListener
            }
            PassportSDK.getInstance().wechatLogin(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout id comes from app config, so every view id looked up in this class must exist
        // in each configured layout.
        setContentView(AppContext.appConfig().loginActivityLayoutId)
        // 是否可以滑动
        findViewById<ImageView>(R.id.ivBgStatic).setVisible(AppContext.appConfig().loginBgCanScroll == 0)
        // The WeChat button is shown only when oneKeyLoginMetod is 0.
        findViewById<ImageView>(R.id.ivwechatlogin).setVisible(AppContext.appConfig().oneKeyLoginMetod == 0)
        val videoPath = AppContext.appConfig().loginVideoPath
        // With no video path, the scroll layout is shown only when loginBgCanScroll is 1, and the
        // static image only when it is 0. Any other value leaves both hidden.
        if (videoPath.isNullOrEmpty()) {
            findViewById<ScrollFrameLayout>(R.id.scrollbg_login_layout).setVisible(AppContext.appConfig().loginBgCanScroll == 1)
        } else {
            playLoginVideo(videoPath)
        }
        ImUtils.loginImWhenAppNeedRestartIfNeed()
        // The extra is tried first as a JSON NoticeEntity. A parse failure gives null, and type 0
        // also counts as no notice.
        val noticeEntity = intent?.getStringExtra("intentJsonParam")
                ?.let { jsonParam ->
                    try {
                        Gson().fromJson<NoticeEntity?>(jsonParam, object : TypeToken<NoticeEntity>() {}.type)
                    } catch (e: Exception) {
                        null
                    }
                }?.takeIf {
                    it.type != 0
                }
        // Without a notice, the same extra is parsed again as a JSON string. A non-empty message
        // is shown in a centred alert with a contact-service button and a plain acknowledge
        // button.
        if (noticeEntity == null) {
            intent?.getStringExtra("intentJsonParam")
                    ?.let { jsonParam ->
                        try {
                            Gson().fromJson<String?>(jsonParam, object : TypeToken<String>() {}.type)
                        } catch (e: Exception) {
                            null
                        }
                    }?.takeIf {
                        it.isNotEmpty()
                    }
                    ?.let {
                        CommonAlertDialog.Builder()
                                .setTitle(getString(R.string.login_illegal_notice))
                                .setContent(it)
                                .setContentGravity(Gravity.CENTER)
                                .setNegativeButton(getString(R.string.chat_layout_dialog_contact_service)) {
                                    val actionEntity = ActionEntity()
                                    actionEntity.id = RouteIds.RouteActions.openH5()
                                    // WebIntent's constructor may be private, so it is created reflectively
                                    val constructor = WebIntent::class.java.getDeclaredConstructor()
                                    constructor.isAccessible = true
                                    val webIntent = constructor.newInstance()
                                    actionEntity.param = webIntent
                                    webIntent.url = "https://support.example/main/kfchat?uid=" + UserSession.getUid()
                                    webIntent.showTitle = false
                                    webIntent.page = "vip"
                                    AppContext.getRouter()!!.parserRouteAction(this, actionEntity)
                                }
                                .setPositiveButton(getString(R.string.sure_i_known)) {}
                                .build()
                                .showDialog(supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
            // The agreement links are built only on this path; the notice path below returns
            // without building them.
            setupAgreementText()
            return
        }
        // Routing uses the application-wide context. When it is null, nothing is routed and the
        // login page stays showing.
        val context = AppContext.instance.context
        // Type 1 opens the notice page, and any other nonzero type opens the coming-soon page; the
        // entity is passed as the route param.
        val routeAction = if (noticeEntity.type == 1) RouteIds.RouteActions.openNoticePage() else RouteIds.RouteActions.openComingSoon()
        val actionEntity = ActionEntity()
        actionEntity.id = routeAction
        actionEntity.param = noticeEntity
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, actionEntity)
        }
    }

    /**
     * Hides both other backgrounds, then shows and starts the video view. The completion listener
     * sets the same path again and restarts it, so playback repeats. onRestart calls this too.
     */
    fun playLoginVideo(videoPath:String){
        findViewById<ScrollFrameLayout>(R.id.scrollbg_login_layout).setVisible(false)
        findViewById<ImageView>(R.id.ivBgStatic).setVisible(false)
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setVisible(true)
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setVideoPath(videoPath)
        findViewById<LoginScreenVideoView>(R.id.login_video_view).start()
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setOnPreparedListener {it.apply { start() }.isLooping}
        findViewById<LoginScreenVideoView>(R.id.login_video_view).setOnCompletionListener{
            findViewById<LoginScreenVideoView>(R.id.login_video_view).setVideoPath(videoPath)
            findViewById<LoginScreenVideoView>(R.id.login_video_view).start()
        }
    }

    override fun onStop() {
        // Playback is stopped only when a video path is configured, matching the choice made in
        // onCreate.
        AppContext.appConfig().loginVideoPath?.let { path ->
            if (path.isNotEmpty()){
                findViewById<LoginScreenVideoView>(R.id.login_video_view).stopPlayback()
            }
        }
        super.onStop()
    }

    override fun onRestart() {
        // The video is restarted through playLoginVideo, which sets the path again after onStop
        // stopped playback.
        AppContext.appConfig().loginVideoPath?.let { path ->
            if (path.isNotEmpty()){
                playLoginVideo(path)
            }
        }
        super.onRestart()
    }
}
