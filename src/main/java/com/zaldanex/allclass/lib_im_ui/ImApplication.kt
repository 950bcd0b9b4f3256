/*
 * Runs once at process start. It creates the AppContext singleton, sets up the Fresco image
 * pipeline, Timber logging and the IM SDK, and registers which class each route id opens.
 * Lifecycle callbacks then keep AppContext's top activity current and tell AccountLoginManager
 * when each activity is created and destroyed.
 */
package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.facebook.imagepipeline.core.MemoryChunkType
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.account.AccountLoginManager
import com.zaldanex.allclass.lib_im_ui.account.ImmortalStatementActivity
import com.zaldanex.allclass.lib_im_ui.account.LoginActivity
import com.zaldanex.allclass.lib_im_ui.account.PhoneLoginActivity
import com.zaldanex.allclass.lib_im_ui.account.RegInfoEditActivity
import com.zaldanex.allclass.lib_im_ui.account.SexEditActivity
import com.zaldanex.allclass.lib_im_ui.dialog.NewGiftReceiveDialog
import com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog
import com.zaldanex.allclass.lib_im_ui.main.MainActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.MyProfitActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.WithdrawActivity
import timber.log.Timber

/** Builds the app's shared state, the image pipeline, logging and the route table. */
class ImApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Comes first, before the lifecycle callbacks that write AppContext.instance.topActivity
        // are registered.
        AppContext.instance = AppContext(this)
        // The pure-Java image pipeline: Java memory chunks and transcoder, no native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true)
            .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
            .build(), null, false)
        // Timber calls anywhere in the app log through this debug tree.
        Timber.plant(Timber.DebugTree())
        // The IM SDK app id comes from the app config; ImUiManager.start later logs in through the
        // same V2TIMManager instance.
        V2TIMManager.getInstance().initSDK(this, AppContext.appConfig().imSdkAppId)
        // putAll adds to the router's existing table, and a route id already present is replaced.
        // Three route ids lead to MainActivity.
        AppContext.getRouter().routes.putAll(mapOf(
            RouteIds.MAIN to MainActivity::class.java,
            RouteIds.RouteActions.openMainWxButRequireLogin() to MainActivity::class.java,
            RouteIds.RouteActions.openMainHbButRequireLogin() to MainActivity::class.java,
            RouteIds.LOGIN to LoginActivity::class.java,
            RouteIds.RouteActions.actionLoginPhoneInput() to PhoneLoginActivity::class.java,
            RouteIds.SET_USER_INFO_BETA to SexEditActivity::class.java,
            RouteIds.REG_INFO to RegInfoEditActivity::class.java,
            RouteIds.RouteActions.actionImmortalAuthActivity to ImmortalStatementActivity::class.java,
            RouteIds.newGiftTask to NewGiftReceiveDialog::class.java,
            RouteIds.actionWithdrawSign to WithDrawBottmDialog::class.java,
            RouteIds.RouteActions.getFemaleEarningsAction() to MyProfitActivity::class.java,
            RouteIds.RouteActions.withdraw() to WithdrawActivity::class.java,
        ))
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Set on create as well as on resume, so a new activity counts as top even before
                // it first resumes.
                AppContext.instance.topActivity = activity
                AccountLoginManager.onPageCreate(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                AppContext.instance.topActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                AccountLoginManager.onPageDestroy(activity)
                // Cleared only when the destroyed activity is still the top one; destroying an
                // activity further back leaves the current top in place, and the field is null
                // once the tracked top is gone.
                if (AppContext.instance.topActivity === activity) AppContext.instance.topActivity = null
            }

            // The remaining callbacks are required by the interface and do nothing.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
