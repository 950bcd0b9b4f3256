/*
 * Receives IM SDK callbacks, unread-count updates and permission results, and turns them into app
 * actions. Messages from other users go through onNewMessage, which picks a preview text by
 * element type. Custom messages are parsed from JSON by getCustomMessageText, which dispatches on
 * the oldType tag to post bus events, show dialogs, run routes or start a matched video call, and
 * returns text only for the gift, picture, audio and video tags. A non-empty preview is converted
 * and added to the lazily created presenter. Force-offline, expired signature, kick-out and type42
 * all end in openRoute, which clears the session before routing.
 */
package com.zaldanex.allclass.lib_im_ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.PermissionResultListener
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.MSGTipEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSGEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallTotalInfo
import com.zaldanex.allclass.lib_im_ui.bean.VideoChatMatchEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventDELETEGRAYMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventHideVideoMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventNeteaseToken
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIMessageUneadEvent
import com.zaldanex.allclass.lib_im_ui.home.waitcall.FemaleWaitCallActivity
import com.zaldanex.allclass.lib_im_ui.home.waitcall.WaitCallManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallStarter
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationHelper
import com.zaldanex.allclass.lib_im_ui.utils.ChatMessageConverter
import com.netease.mobsec.WatchMan
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 处理im的相关listner
 */
class ImMessageListener : IMEventListener(), ConversationManagerKit.MessageUnreadWatcher, PermissionResultListener {
    /**
     * Built on first access, so calling releasePresenter before any chat was added still creates a
     * presenter just to release it.
     */
    val presenter by lazy { ChatPresenter() }
    /**
     * Clears the login data even when no activity is on top; the kick-out route runs only when
     * there is a top activity, with the message as its parameter (empty for force-offline, expired
     * signature and type42).
     */
    private fun openRoute(message: String) {
        UserSession.clearLoginData()
        val activity = AppContext.getTopActivity()
        activity?.let {
            val id = RouteIds.RouteActions.kickOutActionId()
            val action = ActionEntity().apply {
                this.id = id
                param = message
            }
            AppContext.getRouter()!!.parserRouteAction(activity, action)
        }
    }

    /**
     * Returns a preview string only for the gift, picture, audio and video tags; every other tag
     * acts through side effects and returns null, so onNewMessage adds no chat entry for it.
     */
    private fun getCustomMessageText(message: V2TIMMessage): String? {
        var text: String? = null
        val elem = message.customElem
        elem?.data?.let {
            val json = String(it)
            var entity: CustomIMMessageEntity? = null
            // Malformed JSON is swallowed here, which leaves entity null and makes the method
            // return null with no side effects.
            try {
                entity = Gson().fromJson<CustomIMMessageEntity>(
                    json,
                    object : TypeToken<CustomIMMessageEntity>() {}.type
                )
            } catch (e: Exception) {
            }
            entity?.let {
                // Tags not listed below fall through without any action, so an unknown oldType
                // yields a null preview.
                when (it.oldType) {
                    "type03" -> {
                        val id = it.giftId
                        // An empty or missing giftSenderUserId falls back to the IM sender, so the
                        // gift event always carries a sender.
                        val sender =
                            if (it.giftSenderUserId.isNullOrEmpty()) message.sender else it.giftSenderUserId
                        EventBus.post(UIEventGiftMessage(id, sender))
                        text = AppContext.instance.context.getString(R.string.msg_gift)
                    }

                    "type05" -> text = AppContext.instance.context.getString(R.string.picture_extra)
                    "type06" -> text = AppContext.instance.context.getString(R.string.audio_extra)
                    "type07" -> text = AppContext.instance.context.getString(R.string.video_extra)
                    "type43" -> {
                        // When the setting tip is disabled, this leaves the entity block early, so
                        // no dialog is shown and the preview stays null.
                        if (!UserSession.isFsrSettingTipEnabled()) {
                            return@let
                        }
                        // Dialogs need a FragmentActivity for the fragment manager; if the top
                        // activity is of another kind, nothing is shown.
                        val topActivity = AppContext.getTopActivity() as? FragmentActivity
                        topActivity?.let { acy ->
                            CommonAlertDialog.Builder()
                                .setContent(acy.getString(R.string.videocall_fsr_setting))
                                .setPositiveButton(acy.getString(R.string.sure)) {
                                }
                                .setNegativeButton(acy.getString(R.string.videocall_fsr_setting_btn)) {
                                    // The negative button, not the positive one, leads to the
                                    // setting page; the positive button only closes the dialog.
                                    val id = RouteIds.RouteActions.fsrSettingActionId()
                                    val action = ActionEntity().apply {
                                        this.id = id
                                    }
                                    acy?.let {
                                        AppContext.getRouter()!!.parserRouteAction(it, action)
                                    }
                                }
                                .build()
                                .showDialog(acy.supportFragmentManager, CommonAlertDialog::class.java.name)
                        }
                    }

                    "type08" -> {
                        val topActivity = AppContext.getTopActivity() as? FragmentActivity
                        topActivity?.let { acy ->
                            CommonAlertDialog.Builder()
                                .setContent(acy.getString(R.string.sys_chat_tip_one))
                                .setPositiveButton(acy.getString(R.string.sure_i_known)) {
                                }
                                .build()
                                .showDialog(acy.supportFragmentManager, CommonAlertDialog::class.java.name)
                        }
                    }

                    "type09" -> {
                        // The event is posted even when oldText is null, in which case toString
                        // gives the text "null"; the tip route runs only for non-empty text.
                        val id = it.oldNum
                        EventBus.post(UIAppTuiKitMSGEvent(id, it.oldText.toString()))
                        if (!it.oldText.isNullOrEmpty()) {
                            AppContext.getTopActivity()?.let { acy ->
                                val action = ActionEntity().apply {
                                    this.id = RouteIds.RouteActions.msgTipActionId()
                                    // The no-argument constructor is made accessible before use,
                                    // so the entity can be built whether or not that constructor
                                    // is public.
                                    val constructor = MSGTipEntity::class.java.getDeclaredConstructor()
                                    constructor.isAccessible = true
                                    this.param = constructor.newInstance().apply {
                                        this.msgtv = it.oldText ?: ""
                                    }
                                }
                                AppContext.getRouter()!!.parserRouteAction(acy, action)
                            }
                            return@let
                        }
                    }

                    "type10" -> {
                        // The tick-out event goes out first, then openRoute clears the session,
                        // and only then is the dialog shown with the same text.
                        EventBus.post(UIEventTickOutChat(it.oldText ?: ""))
                        openRoute(it.oldText ?: "")
                        if (!it.oldText.isNullOrEmpty()) {
                            val topActivity = AppContext.getTopActivity() as? FragmentActivity
                            topActivity?.let { acy ->
                                CommonAlertDialog.Builder()
                                    .setContent(it.oldText ?: "")
                                    .setPositiveButton(acy.getString(R.string.sure_i_known)) {
                                    }
                                    .build()
                                    .showDialog(acy.supportFragmentManager, CommonAlertDialog::class.java.name)
                            }
                        }
                    }

                    "type12" -> ConversationHelper.getInstance().removeConversation(it.oldId)
                    "type34" -> {//显示弹窗
                        if (!it.oldText.isNullOrEmpty()) {
                            val topActivity = AppContext.getTopActivity() as? FragmentActivity
                            topActivity?.let { acy ->
                                CommonAlertDialog.Builder()
                                    .setContent(it.oldText ?: "")
                                    .setPositiveButton(acy.getString(R.string.sure_i_known)) {
                                    }
                                    .build()
                                    .showDialog(acy.supportFragmentManager, CommonAlertDialog::class.java.name)
                            }
                        }
                    }

                    "type31" -> EventBus.post(UIEventWinnerWallMessage(it.oldText ?: ""))
                    "type32" -> EventBus.post(UIEventMARQUEEMessage(it.oldText ?: ""))
                    "type33" -> EventBus.post(UIEventHideVideoMessage(it.oldNum))
                    "type35" -> {
                        EventBus.post(UIAppTuiKitMSG35Event(it.oldNum, it.oldText.toString()))
                    }

                    "type36" -> {
                        // Senior collection is switched on just around the token request and
                        // switched off right after getToken returns, and the callback hands the
                        // result to saveNeteaseToken.
                        WatchMan.setSeniorCollectStatus(true)
                        WatchMan.getToken { code, msg, token ->
                            saveNeteaseToken(code, msg, token)
                        }
                        WatchMan.setSeniorCollectStatus(false)
                    }

                    "type40" -> {
                        if (!it.oldText.isNullOrEmpty()) {
                            EventBus.post(UIEventDELETEGRAYMessage(it.oldText ?: ""))
                        }
                    }

                    "type41" -> {
                        EventBus.post(UIEventBannedToPost(it.bannedStatus))
                    }

                    "type42" -> {
                        openRoute("")
                    }

                    "type44" -> {
                        // Cancels a still-pending timer so that only the latest type44 message
                        // routes; for example, two such messages one second apart give a single
                        // route, three seconds after the second.
                        disposable?.takeIf { !it.isDisposed }?.dispose()
                        Observable.timer(3, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<Long> {
                                override fun onNext(t: Long) {
                                }

                                // Storing the subscription here is what lets the next type44
                                // message cancel it.
                                override fun onSubscribe(d: Disposable) {
                                    this@ImMessageListener.disposable = d
                                }

                                // The route runs on the main thread when the timer completes,
                                // using the oldText captured from the message that started this
                                // timer.
                                override fun onComplete() {
                                    AppContext.getTopActivity()?.let { acy ->
                                        val id = RouteIds.RouteActions.delayedRouteActionId()
                                        val action = ActionEntity().apply {
                                            this.id = id
                                            this.param = it.oldText ?: ""
                                        }
                                        AppContext.getRouter()!!.parserRouteAction(acy, action)
                                    }
                                }

                                override fun onError(e: Throwable) {
                                }
                            })
                    }

                    "type50" -> {
                        Log.d("AVCallModule", "坐等成功消息:${it?.waitCallChatInfo?.female_nickname ?: ""}")
                        // The match flag and the success event are set before any check on the
                        // chat info, so they happen even when the video call is not started.
                        WaitCallManager.setMatchSuccess(true)
                        EventBus.post(UIEventWaitCallMatchSuccess())
                        // The call is started only when the payload holds data, both parties and
                        // the expected event key, and the current user is one of the two parties.
                        it?.waitCallChatInfo?.takeIf { peerChatInfo ->
                            peerChatInfo.data != null
                                    && peerChatInfo.event == "event_key"
                                    && peerChatInfo.female != null
                                    && peerChatInfo.male != null
                                    && (UserSession.isSelf(peerChatInfo.male) || UserSession.isSelf(peerChatInfo.female))
                        }?.let { peerChatInfo ->
                            if (peerChatInfo.data?.order == null) {
                                AppContext.getTopActivity()?.let { acy ->
                                    val id = RouteIds.RouteActions.noOrderMatchActionId()
                                    val action = ActionEntity().apply {
                                        this.id = id
                                    }
                                    AppContext.getRouter()!!.parserRouteAction(acy, action)
                                }
                            } else {
                                // Reached only when an order exists; a match without an order
                                // takes the no-order route instead.
                                startVideoCall(peerChatInfo)
                            }
                        }
                    }
                }
            }
        }
        return text
    }

    /**
     * Holds the subscription of the pending type44 timer; it stays set after completion, and
     * disposing a finished one has no effect.
     */
    var disposable: Disposable? = null
    fun releasePresenter() {
        presenter.release()
    }

    /**
     * Builds the call info for the caller side and hands it to the shared video call starter.
     */
    fun startVideoCall(peerChatInfo: VideoChatMatchEntity) {
        val callStarter = HomeTaskRunner.getInstance().getVideoCallStarter()
        callStarter.startCall(VideoCallTotalInfo().apply {
            calledParty = false
            // Non-null asserted here because the type50 check already requires data; any auto_chat
            // above 0, for example 1, turns on auto chat.
            autoChat = peerChatInfo.data!!.auto_chat > 0
            myOrderInfo = peerChatInfo.data?.order
            // A missing timeout becomes 10, and a missing room id becomes 0 just below.
            vTimeout = peerChatInfo.data?.v_timeout ?: 10
            videoCallEntity = VideoCallEntity().apply {
                roomID = peerChatInfo.data?.room_id ?: 0
            }
            targetUser = UserModel().apply {
                // The target is the other party: if the current user is the female side, the
                // male's id, name and avatar are used, otherwise the female's.
                userId = if (UserSession.isSelf(peerChatInfo.female)) {
                    peerChatInfo.male
                } else {
                    peerChatInfo.female
                }
                userName =
                    if (UserSession.isSelf(peerChatInfo.female)) peerChatInfo.male_nickname else peerChatInfo.female_nickname
                userAvatar =
                    if (UserSession.isSelf(peerChatInfo.female)) peerChatInfo.male_avatar else peerChatInfo.female_avatar
            }
        })
    }

    /**
     * The SDK's offline handling runs first, then a toast, then the session is cleared and the
     * kick-out route runs with an empty message.
     */
    override fun onForceOffline() {
        super.onForceOffline()
        ToastUtils.show(R.string.repeat_login_tip)
        openRoute("")
    }

    override fun onNewMessage(msg: V2TIMMessage?) {
        super.onNewMessage(msg)
        // Messages whose sender is the current user are skipped, so only incoming messages produce
        // previews.
        msg?.takeIf {
            !UserSession.isSelf(it.sender)
        }?.let {
            var content: String? = null
            // Element types not listed leave content null, so such messages add nothing to the
            // presenter.
            when (it.elemType) {
                V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                    content = it.textElem.text ?: ""
                }

                V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ->
                    content = AppContext.instance.context.getString(R.string.picture_extra)

                V2TIMMessage.V2TIM_ELEM_TYPE_SOUND ->
                    content = AppContext.instance.context.getString(R.string.audio_extra)

                V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO ->
                    content = AppContext.instance.context.getString(R.string.video_extra)

                V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM ->
                    content = getCustomMessageText(it)
                V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
                    content = AppContext.instance.context.getString(R.string.custom_emoji)
                }
            }
            // Empty or null previews, including most custom tags, stop here without adding a chat.
            if (!content.isNullOrEmpty()) {
                // A second check on the conversation's userID, on top of the sender check above.
                if (!UserSession.isSelf(it.userID)) {
                    ChatMessageConverter.toSimpleChatEntity(it, content)?.let { messgaeEntity ->
                        presenter.addChat(messgaeEntity)
                    }
                }
            }
        }
    }

    /**
     * Every result must be granted; for example, results of granted then denied take the denial
     * path and return before either success branch.
     */
    override fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A cancelled request delivers no results and counts as denied.
        for (ret in if (grantResults.isEmpty()) intArrayOf(PackageManager.PERMISSION_DENIED) else grantResults) {
            // For request codes other than the video call's, a denial returns without any toast or
            // callback.
            if (ret != PackageManager.PERMISSION_GRANTED) {
                // 2: request code of the audio/video call permission request
                if (requestCode == VideoCallStarter.REQUEST_CODE) {
                    HomeTaskRunner.getInstance()
                        .getVideoCallStarter()
                        .onPermissionDenied()
                    ToastUtils.show(R.string.permiss_no_av_right)
                }
                return
            }
        }
        // Reached only when all permissions were granted; the starter is told so that it can
        // continue the call.
        if (requestCode == VideoCallStarter.REQUEST_CODE) {
            HomeTaskRunner.getInstance()
                .getVideoCallStarter()
                .onPermissionGranted()
        }
        // 128: the heart-beat entry's camera and microphone request, which opens the wait-call page
        if (requestCode == 128) {
            activity?.startActivity(Intent(activity, FemaleWaitCallActivity::class.java))
        }
    }

    /**
     * Same handling as a forced logout, with a toast that tells the user the login has expired.
     */
    override fun onUserSigExpired() {
        super.onUserSigExpired()
        ToastUtils.show(R.string.expired_login_tip)
        openRoute("")
    }

    /**
     * Forwards the unread count from the conversation kit unchanged as a bus event.
     */
    override fun updateUnread(count: Int) {
        EventBus.post(UIMessageUneadEvent(count))
    }

    companion object {
        /**
         * Called from the WatchMan token callback; on success it stores the token in the app
         * config and then posts an event.
         */
        private fun saveNeteaseToken(code: Int, msg: String?, token: String) {
            // 200 is the SDK's success code; a failed request keeps the stored token.
            if (code != 200) return
            AppContext.appConfig().neteaseToken = token
            EventBus.post(UIEventNeteaseToken())
        }
    }
}
