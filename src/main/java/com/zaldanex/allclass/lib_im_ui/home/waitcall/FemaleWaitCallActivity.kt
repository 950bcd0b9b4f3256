/*
 * Runs the screen where a user waits to be matched for a video call, with a beautified local
 * camera preview in the background. A start tap passes verification and a one-time notice, then
 * asks WaitCallViewModel to start matching; the result returns through LiveData, and an
 * elapsed-time ticker and status panel are shown from it. The matchingState field gates every tap
 * and is reset by cancel, auth failure and exit. The exit dialog either minimizes, handing the
 * current result to WaitCallManager so a later launch can restore it, or cancels the match.
 * onDestroy keeps the camera only while minimized.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.PreferenceHelper
import com.zaldanex.allclass.lib_common.util.TimeFormatter
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_common.views.Common3btnAlertDialog
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.AvBeautyHelper
import com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.BeautyDialogLauncher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.util.concurrent.ThreadLocalRandom
import java.util.concurrent.TimeUnit

class FemaleWaitCallActivity : BaseActivity() {

    /**
     * Both keys are passed through PreferenceHelper.userKey, so each one-time dialog is remembered
     * per user rather than per device.
     */
    private val alertKey = "wait_call_alert"
    private val startAlertKey = "start_wait_alert"

    var viewModel: WaitCallViewModel? = null
    /**
     * Set either by initData, when WaitCallManager reports a minimized session, or by the launch
     * intent; setupViewModel reads it to restore or restart matching.
     */
    var restoreMatching: Boolean = false
    var timerDisposable: Disposable? = null
    var summaryDisposable: Disposable? = null
    /**
     * Seconds already spent waiting before the current timer began; the ticker adds its own count
     * on top.
     */
    var elapsedSeconds: Long = 0
    /**
     * -1 means idle, 0 means a start request is in flight, and 1 means a match result has been
     * shown. onStartClicked has no branch for 0, so taps are ignored until a result or cancel
     * arrives.
     */
    var matchingState: Int = -1
    var trtcCloud: TRTCCloud? = null
    var beautyHelper: AvBeautyHelper? = null

    /**
     * Disposing first keeps only one ticker alive, because showMatchingStatus calls this on every
     * new result.
     */
    private fun startTimer() {
        timerDisposable?.dispose()
        // Emits 0 immediately and then every second, so the label is filled without waiting a
        // second. Ticks the main thread has not taken yet are dropped rather than queued.
        timerDisposable = Flowable.interval(0L, 1L, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { tick ->
                updateTimeText(tick)
            }
            .subscribe()
    }

    private fun updateTimeText(tick: Long) {
        val text = findViewById<TextView>(R.id.FemaleWaitStartStatusTime)
        // The displayed value is elapsedSeconds plus ticks; with elapsedSeconds 90 and tick 5, it
        // formats 95 seconds.
        text.text = TimeFormatter.formatDuration((elapsedSeconds + tick).toInt())
    }

    private fun resetMatching() {
        matchingState = 0
        elapsedSeconds = 0
        // Only sends the request; the outcome arrives through the match result LiveData and is
        // handled in onMatchResult.
        viewModel?.startMatch()
    }

    /**
     * A null result leaves the panel untouched.
     */
    private fun showMatchingStatus(result: WaitcallStartMatchResult?) {
        result?.run {
            // The start button is restyled as a cancel button; a later tap reaches showExitDialog
            // because onMatchResult has set matchingState to 1.
            findViewById<TextView>(R.id.femaleWaitStart).text =
                getString(R.string.wait_call_female_cancel)
            findViewById<TextView>(R.id.femaleWaitStart).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.femaleWaitStart).background =
                resources.getDrawable(R.drawable.bg_sitback_bottom_cancel)
            findViewById<TextView>(R.id.FemaleWaitStartStatusContent).text =
                """
                                    等待超过${ticketSecond}秒，可获得1张加速券
                                    当前剩余${ticketNum}张加速券，${superTicketNum}张超级加速券
                                    """.trimIndent()
            // matchingType 0 and 1 have their own images; every other value shares the third.
            when (matchingType) {
                0 -> findViewById<ImageView>(R.id.FemaleWaitStartStatusImageView).setBackgroundResource(
                    R.drawable.ic_waitcall_typeone
                )
                1 -> findViewById<ImageView>(R.id.FemaleWaitStartStatusImageView).setBackgroundResource(
                    R.drawable.ic_waitcall_typetwo
                )
                else -> findViewById<ImageView>(R.id.FemaleWaitStartStatusImageView).setBackgroundResource(
                    R.drawable.ic_waitcall_typethree
                )
            }
            // A zero stamp marks a fresh match, so the start time is recorded now. A restored
            // result keeps its stamp: one set 90,500 ms ago gives elapsedSeconds 90, and the
            // ticker resumes from there.
            if (startStamp == 0L) {
                startStamp = System.currentTimeMillis()
            } else {
                elapsedSeconds = (System.currentTimeMillis() - startStamp) / 1000
            }
            startTimer()
            ViewUtils.setVisible(findViewById<LinearLayout>(R.id.femaleWaitStartStatusLayout), true)
        }
    }

    private fun showExitDialog() {
        // The positive button minimizes, the negative one only closes the dialog, and the neutral
        // one cancels matching.
        Common3btnAlertDialog.Builder().setType(3)
            .setTitle(getString(R.string.general_soft_reminder_title))
            .setContent(getString(R.string.wait_call_exit_cotent))
            .setPositiveButton(getString(R.string.wait_call_exit_ok)) {
                handleExit(true)
            }.setNegativeButton(getString(R.string.wait_call_exit_cancel)) {

            }.setNeutralButton(getString(R.string.wait_call_exit_exit)) {
                handleExit(false)
                true
            }.build()
            .safeShow(supportFragmentManager, Common3btnAlertDialog::class.java.name)
    }

    /**
     * Minimizing hands the result currently in LiveData, including its startStamp, to
     * WaitCallManager so a reopened page can continue the count. Cancelling stops the camera
     * before the match is cancelled.
     */
    private fun handleExit(minimize: Boolean) {
        if (minimize) {
            WaitCallManager.minimize(viewModel?.getMatchResultLiveData()?.value)
        } else {
            trtcCloud?.stopLocalPreview()
            viewModel?.cancelMatch()
        }
        matchingState = -1
        elapsedSeconds = 0
        timerDisposable?.dispose()
        timerDisposable = null
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.femaleWaitStartStatusLayout), false)
        // onDestroy follows and decides from WaitCallManager.isMinimized() whether the preview and
        // beauty helper are released.
        finish()
    }

    private fun onCloseClicked(view: View) { showExitDialog() }

    private fun onBeautyClicked(view: View) { BeautyDialogLauncher.show(supportFragmentManager) }

    private fun onStrategyClicked(view: View) {
        CommonAlertDialog.Builder().setType(3)
            .setTitle(getString(R.string.wait_call_stragey_title))
            .setContent(getString(R.string.wait_call_stragey_content))
            .setPositiveButton(getString(R.string.wait_call_alert_ok)) {

            }.build()
            .safeShow(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    private fun onDescriptionClicked(view: View) {
        CommonAlertDialog.Builder().setType(3)
            .setTitle(getString(R.string.wait_call_alert_title))
            .setContent(getString(R.string.wait_call_dec_content))
            .setPositiveButton(getString(R.string.wait_call_alert_ok)) {

            }.build()
            .safeShow(supportFragmentManager, CommonAlertDialog::class.java.name)
    }

    private fun onStartClicked(view: View) {
        // Users who are neither verified nor in verify status 1 are sent to the verify route, and
        // no match starts.
        if (!UserSession.isVerified() && UserSession.verifyStatus() != 1) {
            val routeId = RouteIds.getVerifyActionId()
            val entity = ActionEntity().apply { id = routeId }
            AppContext.getRouter()!!.parserRouteAction(this, entity)
            return
        }
        if (matchingState == 1) {
            showExitDialog()
            return
        }
        if (matchingState == -1) {
            // The flag is written before the dialog appears, so the notice shows only once per
            // user. If it is dismissed without pressing OK, no match starts on that tap.
            if (PreferenceHelper.getInt(
                    this,
                    PreferenceHelper.userKey(startAlertKey),
                    0
                ) == 0
            ) {
                PreferenceHelper.putInt(
                    this,
                    PreferenceHelper.userKey(startAlertKey), 1
                )
                CommonAlertDialog.Builder().setType(3)
                    .setTitle(getString(R.string.wait_call_start_alert_title))
                    .setContent(getString(R.string.wait_call_start_alert_content))
                    .setPositiveButton(getString(R.string.wait_call_alert_ok)) {
                        resetMatching()
                    }.build()
                    .safeShow(supportFragmentManager, CommonAlertDialog::class.java.name)
            } else resetMatching()
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(WaitCallViewModel::class.java)
        beautyHelper = AvBeautyHelper(this)
        // The shared TRTC instance serves only the local preview here; the frame listener below
        // routes every camera frame through the beauty helper.
        trtcCloud = TRTCCloud.sharedInstance(this)
        trtcCloud?.let { cloud ->
            cloud.startLocalPreview(true, findViewById<TXCloudVideoView>(R.id.txCloudVideoView))
            cloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
            cloud.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, object : TRTCCloudListener.TRTCVideoFrameListener {
                override fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dst: TRTCCloudDef.TRTCVideoFrame?): Int {
                    // A missing frame is passed through untouched. With no beauty helper, the
                    // output texture id becomes 0.
                    dst?.let { out ->
                        src?.let { inVideo ->
                            out.texture.textureId = beautyHelper?.processTexture(
                                inVideo.texture.textureId,
                                inVideo.width,
                                inVideo.height,
                                inVideo.rotation == 270
                            ) ?: 0
                        }
                    }
                    return 0
                }
                override fun onGLContextCreated() { }
                // The helper's GL resources are freed on the GL thread when TRTC destroys its
                // context.
                override fun onGLContextDestory() { beautyHelper?.releaseGL() }
            })
        }
        // Any cancel notice, whatever its value, returns the page to idle so the next start tap
        // can begin a new match.
        viewModel?.getMatchCancelledLiveData()?.observe(this) { onMatchCancelled(it) }
        viewModel?.getMatchResultLiveData()?.observe(this) { onMatchResult(it) }
        // The subscription ends with this activity, not with the view model that outlives it.
        pageDisposables.add(EventBus.subscribe(UIEventWaitCallMatchSuccess::class) {
            // A successful match leaves the page through the same path as cancelling: the preview
            // stops, cancelMatch is called and the activity finishes.
            handleExit(false)
        })
        viewModel?.getSummaryLiveData()?.observe(this) { onSummaryUpdated(it) }
        viewModel?.loadSummary()

        // restore state
        intent?.getStringExtra("intentJsonParam")?.let { raw ->
            try {
                // A malformed JSON extra is caught and treated as absent, so it cannot stop the
                // page from opening.
                Gson().fromJson<OpenFemaleWaitCallIntent>(raw, object : TypeToken<OpenFemaleWaitCallIntent>() {}.type)
            } catch (e: Exception) {
                null
            }?.let {
                if (it.isFromFloatView) restoreMatching = true
            }
        }
        if (restoreMatching) {
            // With no pending result, the page starts a fresh match.
            if (WaitCallManager.getPendingResult() == null) {
                resetMatching()
            } else {
                // The observer registered above picks this value up once the activity is started,
                // which redraws the panel. The pending result is then cleared so it is not
                // restored twice.
                viewModel?.getMatchResultLiveData()?.setValue(WaitCallManager.getPendingResult())
                WaitCallManager.setPendingResult(null)
            }
        }
    }

    private fun onMatchCancelled(cancelled: Boolean?) {
        matchingState = -1
    }

    private fun onMatchResult(result: WaitcallStartMatchResult) {
        // An auth failure returns the state to idle and offers a dialog whose OK button opens the
        // auth route; every other return code is treated as an active match.
        if (result.retCode == WaitCallViewModel.AUTH_REQUIRED) {
            matchingState = -1
            CommonAlertDialog.Builder().setType(3).setTitle(getString(R.string.wait_call_auth_title)).setContent(getString(R.string.wait_call_auth_content)).setPositiveButton(getString(R.string.wait_call_auth_ok)) {
                val routeId = RouteIds.getAuthActionId()
                val entity = ActionEntity().apply { id = routeId }
                AppContext.getRouter()!!.parserRouteAction(this, entity)
            }.build().safeShow(supportFragmentManager, CommonAlertDialog::class.java.name)
        } else {
            matchingState = 1
            showMatchingStatus(result)
        }
    }

    private fun onSummaryUpdated(summary: WaitCallSummaryEntity) {
        // Only a positive isInvalid shows the alert, and only the first time for each user.
        if (summary.isInvalid > 0) {
            if (PreferenceHelper.getInt(this, PreferenceHelper.userKey(alertKey), 0) == 0) {
                PreferenceHelper.putInt(this, PreferenceHelper.userKey(alertKey), 1)
                CommonAlertDialog.Builder().setType(3).setTitle(getString(R.string.wait_call_alert_title)).setContent(getString(R.string.wait_call_alert_content)).setPositiveButton(getString(R.string.wait_call_alert_ok)) {
                }.build().safeShow(supportFragmentManager, CommonAlertDialog::class.java.name)
            }
        }
        // The raw counts are written at once, but the interval below fires immediately and then
        // every five seconds, rewriting both labels from the same summary values.
        findViewById<TextView>(R.id.femaleWaitOnline).text = summary.onlineNum.toString() + getString(R.string.wait_call_male_online)
        findViewById<TextView>(R.id.femaleWaitMatchingNum).text = summary.videoNum.toString() + getString(R.string.wait_call_male_matching)
        // Each summary update replaces the previous timer, which also ends with this activity.
        // Each tick shifts the counts by a value from -50 to 49, since the upper bound of nextInt
        // is exclusive.
        summaryDisposable?.dispose()
        summaryDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findViewById<TextView>(R.id.femaleWaitOnline).text = (summary.onlineNum + ThreadLocalRandom.current().nextInt(-50, 50)).toString() + getString(R.string.wait_call_male_online)
                findViewById<TextView>(R.id.femaleWaitMatchingNum).text = (summary.videoNum + ThreadLocalRandom.current().nextInt(-50, 50)).toString() + getString(R.string.wait_call_male_matching)
            }, { ignored -> })
    }

    override fun needCheckLogin(): Boolean = false

    /**
     * The minimized flag is consumed before setupViewModel runs so restoreMatching is already set
     * when it is checked there.
     */
    override fun initData() {
        super.initData()
        if (WaitCallManager.isMinimized()) {
            WaitCallManager.setMinimized(false)
            restoreMatching = true
        }
        elapsedSeconds = 0L
        // Top padding equal to the status bar height keeps the content below it.
        findViewById<ConstraintLayout>(R.id.videoCallRootView).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0)
        setupViewModel()
        findViewById<ImageView>(R.id.femaleWaitClose).setOnClickListener { onCloseClicked(it) }
        findViewById<TextView>(R.id.femaleWaitBeauty).setOnClickListener { onBeautyClicked(it) }
        findViewById<RelativeLayout>(R.id.femaleWaitStrategy).setOnClickListener { onStrategyClicked(it) }
        findViewById<RelativeLayout>(R.id.femaleWaitDes).setOnClickListener { onDescriptionClicked(it) }
        findViewById<TextView>(R.id.femaleWaitStart).setOnClickListener { onStartClicked(it) }
    }

    /**
     * Back never closes the page directly; it opens the same three-button exit dialog as the close
     * icon.
     */
    override fun onBackPressed() { showExitDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_female_waitcall)
        // Keeps the display on during a long wait so the camera preview and timer stay visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        super.onDestroy()
        // While minimized, the preview and the beauty helper are kept, because matching continues
        // outside this activity. Otherwise, however the page closed, the camera stops here.
        if (!WaitCallManager.isMinimized()) {
            trtcCloud?.stopLocalPreview()
            // The frame listener is removed before the helper is released, so TRTC stops calling
            // into a released helper.
            trtcCloud?.setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D, TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, null)
            beautyHelper?.release(); beautyHelper = null
        }
        // Without this, the timers would keep writing to views of a destroyed activity.
        timerDisposable?.dispose(); timerDisposable = null
        summaryDisposable?.dispose(); summaryDisposable = null
    }

    override fun isSwipeBackEnabled(): Boolean = true
}
