/*
 * Shows a reward dialog built from a JSON string that callers store in the arguments under
 * "intentJsonParam". onViewCreated parses the string into NewGiftEntity, picks the title image
 * from the award text and lists the tasks in a horizontal row. Tapping a task changes both the
 * button label and what the button does. A countdown started from ltime updates the remaining-time
 * text every second and closes the dialog when it ends. The main button acts on the selected
 * task's jump code by routing, posting a home-tab event or opening system settings, then closes
 * the dialog; the timer is disposed in onClearData, and onDetach asks the router for the next
 * main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.TimeFormatter
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.Task
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class NewGiftReceiveDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block runs with a fresh Bundle as its receiver, so callers write calls such as
         * putString("intentJsonParam", json) inside it; whatever the block returns is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): NewGiftReceiveDialog =
            NewGiftReceiveDialog().also {
                it.arguments = Bundle().apply { block() }
            }
    }

    /**
     * Holds the countdown subscription so that onClearData and a later onViewCreated can dispose
     * it.
     */
    var timerDisposable: Disposable? = null
    /**
     * Total seconds taken from ltime; each tick value is subtracted from it to get the text shown.
     */
    var countdownSeconds: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newgift_receive, container, false)
    }

    override fun onClearData() {
        // The countdown ends with the dialog, however it was closed.
        timerDisposable?.dispose()
    }

    /**
     * Once this dialog is gone, the router is asked to show the next queued main-page popup; the
     * !! throws if getRouter returns null.
     */
    override fun onDetach() {
        super.onDetach()
        AppContext.getRouter()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start: width is 80% of the screen width (a 1080 px screen gives 864 px),
        // and height wraps the content.
        setWindowSize((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val adapter by lazy { TaskRewardAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument or JSON that Gson rejects gives null, so the whole run block below is
        // skipped: the views stay as the layout left them, and no countdown, close or button
        // listener is set.
        val data = arguments?.getString("intentJsonParam")?.let {
            try {
                Gson().fromJson<NewGiftEntity>(it, object : TypeToken<NewGiftEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        data?.run {
            // Both click listeners below capture this local, so selecting a task changes what
            // btnPut does later.
            var reward: Task? = null
            // The first task is the default selection. A null or empty list leaves no selection.
            reward = task?.firstOrNull()
            view.findViewById<Button>(R.id.btnPut).text = reward?.icon_text
            // The award is compared with localized strings; if none match, the layout's default
            // title image stays.
            when (award) {
                getString(R.string.recharge_diamond) -> {
                    view.findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_diamond)
                }
                getString(R.string.envelopes_goldingot) -> {
                    view.findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_integral)
                }
                getString(R.string.newgift_cash) -> {
                    view.findViewById<ImageView>(R.id.ivTitle).setImageResource(R.drawable.ic_newgift_cash)
                }
            }
            // The whole task list goes in as a single page; a null list is passed on as null.
            adapter.appendPage(PageHead<Task>().apply {
                list = data.task
            })
            view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.setOnTaskClickListener(object : TaskRewardAdapter.OnTaskClickListener {
                override fun onTaskClick(task: Task) {
                    reward = task
                    view.findViewById<Button>(R.id.btnPut).text = reward?.icon_text
                }
            })
            view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { closeDialog() }

            countdownSeconds = ltime.toLong()
            // If the view is created again, the old timer is stopped first so that two countdowns
            // never update the same text.
            timerDisposable?.run {
                if (isDisposed.not())
                    dispose()
            }
            // counts the remaining seconds down and closes the dialog when it ends
            timerDisposable = Flowable.intervalRange(0L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS).onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext({
                        // The fragment's current view is looked up on each tick, so ticks that
                        // arrive after the view is destroyed change nothing.
                        this@NewGiftReceiveDialog.view?.findViewById<TextView>(R.id.tvEndTime)?.run {
                            // For example, countdownSeconds 90 and a tick value of 30 show 60. Values
                            // below 0 are clamped so the text never goes negative.
                            val totalTimeLong = countdownSeconds - it
                            // fromHtml lets the left and right string resources carry markup
                            // around the formatted duration.
                            text = Html.fromHtml(getString(R.string.newgift_time_left) +
                                    TimeFormatter.formatDuration(0L.coerceAtLeast(totalTimeLong).toInt(), 1) +
                                    getString(R.string.newgift_time_right))
                        }
                    })
                    .doOnComplete({
                        // intervalRange emits 0 at once and then one value per second up to
                        // countdownSeconds - 1, so the last text shows 1 and the dialog closes
                        // right after it. With an ltime of 0 the range is empty and the dialog
                        // closes at once.
                        closeDialog()
                    }).subscribe()

            view.findViewById<Button>(R.id.btnPut).setOnClickListener {
                // The branch is chosen by the selected task's jump code. A null reward or an
                // unlisted code runs no branch, but the dialog still closes below.
                when (reward?.jump) {
                    1 -> {
                        val ctx = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = RouteIds.RouteActions.routeForTaskJump1()
                        if (ctx != null) {
                            AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                    3 -> {
                        // Code 3 proceeds only if the user is real-name verified or verifyStatus
                        // is 1; otherwise a toast is shown.
                        if (UserSession.isRealNameVerified() || UserSession.verifyStatus() == 1) {
                            val ctx = context
                            val actionEntity = ActionEntity()
                            actionEntity.id = RouteIds.RouteActions.routeForTaskJump3()
                            if (ctx != null) {
                                AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                            }
                        } else {
                            ToastUtils.show(context?.getString(R.string.webactivity_realname_auth))
                        }
                    }
                    // Codes 4, 5 and 7 switch to home tab 0, code 6 to tab 2 and code 15 to tab 1;
                    // the event bus delivers each switch.
                    4, 5,7 -> {
                        EventBus.post(UIEventSwitchHomeTab(0))
                    }
                    6 -> {
                        EventBus.post(UIEventSwitchHomeTab(2))
                    }
                    8,9 -> {
                        val ctx = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = RouteIds.RouteActions.routeForTaskJump8()
                        if (ctx != null) {
                            AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                    // opens this app's details page in the system settings
                    10 -> {
                        val mIntent = Intent()
                        val packageName = context?.applicationContext?.packageName
                        try {
                            mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            val uri = Uri.fromParts("package", packageName, null)
                            mIntent.data = uri
                        } catch (e: Exception) {
                            e.printStackTrace()
                            mIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                            mIntent.data = Uri.fromParts("package", packageName, null)
                        }
                        // Nothing is launched if the fragment has no context.
                        context?.startActivity(mIntent)
                    }
                    16 -> {
                        val ctx = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = RouteIds.RouteActions.routeForTaskJump16()
                        if (ctx != null) {
                            AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                    17 -> {
                        val ctx = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = RouteIds.RouteActions.routeForTaskJump17()
                        if (ctx != null) {
                            AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                    14 ->{
                        val ctx = context
                        val actionEntity = ActionEntity()
                        actionEntity.id = RouteIds.RouteActions.routeForTaskJump14()
                        if (ctx != null) {
                            AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
                        }
                    }
                    15 ->{
                        EventBus.post(UIEventSwitchHomeTab(1))
                    }

                }
                // Runs after every branch, including the no-match case, so each tap on the button
                // ends the dialog.
                closeDialog()
            }
        }
    }
}
