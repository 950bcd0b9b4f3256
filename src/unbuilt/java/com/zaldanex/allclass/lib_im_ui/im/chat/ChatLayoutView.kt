/*
 * Builds the chat screen as a ConstraintLayout that inflates its content layout and wires together
 * a message list, a lazily created multi-input panel and a hold-to-talk voice button, while all
 * loading, sending and teardown go through one ChatManagerKit. A host must call setupChat, which
 * stores the FragmentManager, installs the adapter and list callback and hooks the input
 * listeners, before openChat, which sets the current chat, loads the first page and fetches the
 * conversation's last message. Loaded providers reach the adapter through setDataProvider, and
 * lastMessage lets the list decide whether it has reached the end. Voice recording is a
 * touch-driven sequence over isCancelSend and touchStartY, and finishRecording uses them to decide
 * whether an audio message is sent. Send failures become toasts, dialogs or recharge routes, and
 * detaching from the window releases the chat.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.ext.animateVisibility
import com.zaldanex.allclass.lib_common.util.ext.dp2px
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.im.chat.input.MultiInputHolder
import com.zaldanex.allclass.lib_im_ui.im.chat.input.MultiInputView
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationHelper
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks
import kotlinx.android.synthetic.main.layout_chat_content.view.*

/**
 * 对话窗口的整个界面，封装顶部，列表，和底部输入界面以及
 * 一些接口和界面操作逻辑
 */
class ChatLayoutView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ChatProvider.TypingListener {

    // Taken from C2CChatManagerKit.getInstance() and used for every load, send, read mark and
    // destroy in this view, so the current chat info lives in that instance rather than in this
    // view.
    private var chatManagerKit: ChatManagerKit = C2CChatManagerKit.getInstance()
    // Created in setupChat only when still null, so a host may assign its own adapter first; it
    // stays null before setup, which is why the callbacks reach it through safe calls.
    var chatListAdapter: ChatMessageAdapter? = null
    // Assigned in setupChat; the lazy chatMultiInput initializer reads it, so touching
    // chatMultiInput before setupChat throws UninitializedPropertyAccessException.
    lateinit var fm: FragmentManager

    init {
        // Inflates into this view itself; the synthetic accessors such as chatListLayout and
        // recording_icon resolve only after this has run.
        inflate(context, R.layout.layout_chat_content, this)
    }

    // Filled asynchronously by loadConversation and null until that lookup succeeds or when it
    // returns no conversation; isListEnd compares item seq values against its seq.
    private var lastMessage: V2TIMMessage? = null

    // The left button routes to the home-tab route, carrying a HomeTabEntity as the action's
    // param, and the right button's lambda only returns true. The dialog is shown on the top
    // activity's fragment manager, so the top activity must be a FragmentActivity, otherwise the
    // !! throws.
    private fun showActionDialog(actionStr: String?) {
        ActionAlertDialog.Builder().setMessage(actionStr)
                .setLeftButton(context.getString(R.string.userpage_dlg_left)) {
                    val ctx = context
                    val routeId = RouteIds.routeToHomeTabRoute()
                    val entity = ActionEntity().apply { id = routeId }
                    val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
                    // Making the declared no-arg constructor accessible lets newInstance succeed
                    // even when that constructor is not public.
                    constructor.isAccessible = true
                    val homeTab = constructor.newInstance()
                    entity.param = homeTab
                    // entity.param already refers to this same object, so setting id after the
                    // assignment still reaches the routed entity.
                    homeTab.id = 1024
                    ctx?.let {
                        AppContext.getRouter()!!.parserRouteAction(it, entity)
                    }
                }
                .setRightButton(context.getString(R.string.sure_do)) { true }
                .build().showDialog((AppContext.getTopActivity() as? FragmentActivity)!!.supportFragmentManager, ActionAlertDialog::class.java.name)
    }

    // Written by onVoiceTouch and read by finishRecording; when true at the end of a recording,
    // the audio is discarded and the cancel hint is shown instead of sending.
    private var isCancelSend = false


    /**
     * 路由到充值界面
     */
    private fun routeToRecharge() {
        // Only non-VIP users whose gender value is not 1 are routed; for everyone else this method
        // does nothing.
        if (!UserSession.isVip() && UserSession.getGender() != 1) {
            val ctx = context
            RouteIds.rechargeRoute().let {
                val entity = ActionEntity().apply { id = it }
                ctx?.let { c ->
                    AppContext.getRouter()!!.parserRouteAction(c, entity)
                }
            }
        }
    }

    //展示取消状态
    private fun showCancelHint() {
        // Posted because it is also reached from finishRecording in the recorder's callback, so
        // the view change runs later through the view's message queue.
        post { updateCancelHint() }
    }

    //更新取消发送语音的状态
    private fun updateCancelHint() {
        recording_icon.setImageResource(R.drawable.ic_volume_dialog_cancel)
        recording_tips.text = AppContext.instance.context.getString(R.string.up_cancle_send)
    }


    /**
     * 加载对话消息
     */
    private fun loadChatMessages(msg: V2TIMMessage?, type: Int) {
        // The type is passed through unchanged: 0 for a first load, 2 for locating a message, and
        // the loadMore types otherwise; msg is the anchor, and null means load from the start.
        chatManagerKit.loadChatMessages(type, msg, object : IUIKitCallBack {
            override fun onSuccess(t: Any?) {
                t?.let {
                    (it as? ChatProvider)?.run {
                        // The returned provider replaces the adapter's source only for a locate
                        // load or an anchorless load. Example: openChat without a locate message
                        // passes (null, 0) and installs it, while loadMore type 1 with an anchor
                        // leaves the current source as it is.
                        if (type == 2 || msg == null) {
                            setDataProvider(this)
                        }
                    }
                }
                chatListAdapter?.run {
                    if (type == 2 && msg != null) {
                        // After a locate load, the adapter is notified with code 7 and the
                        // anchor's position, found through positionOf.
                        notifyDataSourceChanged(7, positionOf(msg))
                    }
                }
            }

            override fun onError(module: String, code: Int, errMsg: String) {
                ToastUtils.show(errMsg)
                // Only a failed first load clears the source; a failed page load keeps what is
                // already shown, and the error text is shown as a toast in both cases.
                if (msg == null) {
                    setDataProvider(null)
                }
            }
        })

    }

    // Looks up the conversation with the given id and keeps its last message for isListEnd; errors
    // are ignored, so lastMessage keeps its previous value.
    private fun loadConversation(id: String) {

        V2TIMManager.getConversationManager().getConversation(id, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) {
                if (t == null) {
                    lastMessage = null
                    return
                }
                lastMessage = t.lastMessage
            }

            override fun onError(code: Int, desc: String) {
            }
        })
    }


    @SuppressLint("ClickableViewAccessibility")
    private fun initInputListeners() {
        chatMultiInput.setInputMode(3)
        // Closing the panel dismisses it, typed text is sent as a text message without retry, and
        // every panel height change is passed on to setChatMidBottomMargin.
        chatMultiInput.setListener(object : MultiInputHolder.MultiInputListener {
            override fun onOpen() {

            }

            override fun onClose() {
                toggleMultiInput(false)
            }

            override fun onSendText(content: String) {
                sendMessage(MessageInfoUtil.buildTextMessage(content), false)
            }

            override fun onHeightChanged(height: Int) {
                setChatMidBottomMargin(height)
            }
        })

        // The board layout inside the panel starts hidden when the listeners are set up.
        chatMultiInput.contentView.findViewById<ConstraintLayout>(R.id.multi_board_layout).animateVisibility(false)
        //房间入口点击
        chatRooView.setOnClickListener(::onChatRoomClick)
        chat_voice_input.setOnTouchListener(::onVoiceTouch)
        // On ACTION_UP, a tap over empty list space dismisses the input panel, while a tap on a
        // row dismisses it only if no direct child of that row contains the touch point. The
        // listener always returns false, so rows still get their own clicks.
        chatListLayout.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_UP) {
                    val child = rv.findChildViewUnder(e.x, e.y)
                    if (child == null) {
                        chatMultiInput.dismiss()
                    } else if (child is ViewGroup) {
                        // hit starts at 1 and grows by one for each child under the finger.
                        // Example: a touch on a row's bubble gives 2, so the method returns
                        // without dismissing; a touch on the row's padding leaves 1, so the panel
                        // is dismissed.
                        var hit = 1
                        for (i in child.childCount - 1 downTo 0) {
                            val childAt = child.getChildAt(i)
                            val inView = IntArray(2)
                            childAt.getLocationOnScreen(inView)
                            // Compares raw screen coordinates with each child's on-screen position
                            // and measured size, with inclusive bounds.
                            if (e.rawX >= inView[0] && e.rawX <= inView[0] + childAt.measuredWidth && e.rawY >= inView[1] && e.rawY <= inView[1] + childAt.measuredHeight) {
                                hit++
                            }
                        }
                        if (hit != 1) {
                            return false
                        }
                        chatMultiInput.dismiss()
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

        })
        // Sets the starting margin to 50dp with no extra height, and skips scrolling because the
        // extra height is 0.
        setChatMidBottomMargin(0)
    }

    private fun onChatRoomClick(v: View) {
        chatMultiInput.dismiss()
    }

    // Acts only when there is a top activity and PermissionHelper reports permission 32 for it;
    // otherwise the event is ignored. It always returns false, leaving the event to the button
    // itself.
    private fun onVoiceTouch(view: View, event: MotionEvent): Boolean {
        val activity = AppContext.getTopActivity()
        if (activity != null) {
            if (PermissionHelper.hasPermission(activity, 32)) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isCancelSend = true
                        // The down position is stored in pixels in the button's own coordinates,
                        // and the MOVE and UP branches measure against it.
                        touchStartY = event.y
                        showRecordingView()
                        chat_voice_input.text = AppContext.instance.context.getString(R.string.release_end)
                        // The recorder's completion callback hands its success flag to
                        // finishRecording, which decides between sending the audio and discarding
                        // it.
                        AudioPlayer.getInstance().startRecord { success -> finishRecording(success) }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Moving more than 100 px above the start counts as cancelling. Example:
                        // start at y 400 and move to 290, giving -110, so the cancel hint shows;
                        // move back to 350, giving -50, so the recording view is restored once and
                        // the flag is cleared.
                        if (event.y - touchStartY < -100f) {
                            isCancelSend = true
                            showCancelHint()
                        } else {
                            if (isCancelSend) {
                                showRecordingView()
                            }
                            isCancelSend = false
                        }
                        chat_voice_input.text = AppContext.instance.context.getString(R.string.release_end)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // At lift-off the flag is recomputed from the release position alone, so
                        // only where the finger ends decides cancellation, whatever MOVE showed
                        // before.
                        isCancelSend = event.y - touchStartY < -100f
                        scheduleHideRecording()
                        AudioPlayer.getInstance().stopRecord()
                        chat_voice_input.text = AppContext.instance.context.getString(R.string.hold_say)
                    }

                }
            }
        }
        return false
    }

    // Y of the last ACTION_DOWN on the voice button, in pixels.
    private var touchStartY = 0f

    private fun toggleMultiInput(isShow: Boolean) {
        if (isShow) {
            chatMultiInput.show()
        } else {
            chatMultiInput.dismiss()
        }
    }


    // Checks run in a fixed order: a failure or a zero duration shows error 5, a cancel shows the
    // hint, and a duration under 1000 shows error 4; only then is the audio sent. Example: a
    // successful 800 recording that was not cancelled shows the short-time error, while 2500 sends
    // the file at AudioPlayer's path with duration 2500.
    private fun finishRecording(success: Boolean) {
        val recordTime = AudioPlayer.getInstance().duration
        if (!success || recordTime == 0) {
            showRecordError(5)
            return
        }
        if (isCancelSend) {
            showCancelHint()
            return
        }
        if (recordTime < 1000) {
            showRecordError(4)
            return
        }
        scheduleHideRecording()
        if (success) {
            sendMessage(MessageInfoUtil.buildAudioMessage(AudioPlayer.getInstance().path, recordTime), false)

        }


    }

    private fun showRecordingView() {
        post { startRecordingAnimation() }
    }

    // A ChatProvider gets this view as its typing listener, and the adapter receives the provider
    // as IChatProvider, or null when it is not one. The adapter's lastMessageInfo() is then copied
    // into the kit; with no adapter, only the listener step runs.
    private fun setDataProvider(provider: Any?) {
        provider?.let {
            (provider as? ChatProvider)?.apply {
                setTypingListener(this@ChatLayoutView)
            }
        }
        chatListAdapter?.run {
            setDataSource(provider as? IChatProvider)
            chatManagerKit.setLastMessageInfo(lastMessageInfo())
        }
    }


    // Holds the frame animation from the recording_volume drawable so that the error and hide
    // paths can stop it; it stays null when that drawable is not an AnimationDrawable.
    private var recordingAnimation: AnimationDrawable? = null
    //显示开始录音的动画
    private fun startRecordingAnimation() {
        // Any audio that is playing is stopped before the recording overlay appears.
        AudioPlayer.getInstance().stopPlay()
        voice_recording_view.animateVisibility(true)
        recording_icon.setImageResource(R.drawable.recording_volume)
        recordingAnimation = (recording_icon.drawable as? AnimationDrawable)?.apply {
            start()
        }
        recording_tips.setTextColor(Color.WHITE)
        recording_tips.text = AppContext.instance.context.getString(R.string.down_cancle_send)
    }


    //显示录音异常
    private fun showRecordError(errorCode: Int) {
        // Shows the error state right away and hides the whole overlay 1000 ms later.
        post { updateRecordError(errorCode) }
        postDelayed({
            hideVoiceLayout()
        }, 1000)
    }


    //展示录音失败的界面
    private fun updateRecordError(errorCode: Int) {
        recordingAnimation?.stop()
        recording_icon.setImageResource(R.drawable.ic_volume_dialog_length_short)
        recording_tips.setTextColor(Color.WHITE)
        // Code 4 shows the too-short text; any other code shows the generic failure text.
        if (errorCode == 4) {
            recording_tips.text = AppContext.instance.context.getString(R.string.say_time_short)
        } else {
            recording_tips.text = AppContext.instance.context.getString(R.string.record_fail)
        }

    }

    private fun hideVoiceLayout() {
        voice_recording_view.animateVisibility(false)
    }

    //在500ms之后隐藏录音界面
    private fun scheduleHideRecording() {
        // The 500 ms delay keeps the overlay visible briefly after release before the animation
        // stops and the overlay hides.
        postDelayed({
            stopAndHideRecording()
        }, 500)
    }

    //停止录音动画并隐藏
    private fun stopAndHideRecording() {
        recordingAnimation?.stop()
        voice_recording_view.animateVisibility(false)
    }


    /**
     * 底部输入框的样式调整
     */

    fun setChatMidBottomMargin(marginBottom: Int) {
        // The bottom margin becomes 50dp plus the pixel height passed in. Example: on a 3x screen
        // with a 300 px panel, that is 150 + 300 = 450 px. Reassigning layoutParams applies the
        // change, which only happens when the params are ConstraintLayout.LayoutParams.
        val lyParams = chatMidContent.layoutParams
        if (lyParams != null) {
            val params = lyParams as? ConstraintLayout.LayoutParams
            params?.let {
                it.bottomMargin = dp2px(50) + marginBottom
                chatMidContent.layoutParams = it
            }
        }
        // Only a positive extra height scrolls the list smoothly to its last item.
        if (marginBottom > 0)
            chatListLayout.scrollToLastItemSmooth()
    }


    /**
     * 底部左侧扩展布局
     */
    fun inflateLeftContainer(viewId: Int) {
        // View.inflate with a root attaches the new views to that container, so each call adds
        // another copy; the same holds for the three methods below.
        inflate(context, viewId, chatLeftContaier)
    }

    /**
     *
     * 底部扩展布局
     */
    fun inflateRightContainer(viewId: Int) {
        inflate(context, viewId, chatRightContaier)
    }

    /**
     *
     * 标题栏扩展布局
     */
    fun inflateTitleBar(viewId: Int) {
        inflate(context, viewId, chatTitleBar)
    }

    /**
     *
     * 顶部扩展布局
     */
    fun inflateTopContainer(viewId: Int) {
        inflate(context, viewId, chatTopContaier)
    }

    /**
     * 销毁聊天
     */
    fun releaseChat() {
        // Stops recording and playback, then marks the current chat as read before destroyChat
        // runs. onDetachedFromWindow also calls this, so an explicit call from the host makes it
        // run twice.
        AudioPlayer.getInstance().stopRecord()
        AudioPlayer.getInstance().stopPlay()
        ChatManagerKit.markMessageAsRead(chatManagerKit.currentChatInfo)
        chatManagerKit.destroyChat()
    }

    /**
     * 初始化
     */
    fun setupChat(context: Context, fm: FragmentManager) {
        // Keeps any existing adapter but always reattaches it and installs a new list callback;
        // initInputListeners adds another item-touch listener on each call.
        this.fm = fm
        if (chatListAdapter == null) {
            chatListAdapter = ChatMessageAdapter(context, fm)
        }

        chatListLayout.adapter = chatListAdapter
        chatListLayout?.setCallback(object : ChatMessageCallback {

            override fun loadMore(type: Int) {

                if (chatListAdapter == null) {
                    return
                }

                // Type 0 anchors on the item at position 1 and type 1 on the last item; other
                // types are ignored. With an empty list the anchor stays null, so loadChatMessages
                // treats the call as a first load and installs the returned provider.
                when (type) {
                    0 -> {
                        chatListAdapter?.run {
                            isLoadingMore = true
                            var msg: V2TIMMessage? = null
                            if (itemCount > 0) {
                                msg = getMessageInfo(1)?.timMessage
                            }
                            loadChatMessages(msg, type)
                        }
                    }
                    1 -> {
                        chatListAdapter?.run {
                            isLoadingMore = true
                            var msg: V2TIMMessage? = null
                            if (itemCount > 0) {
                                msg = getMessageInfo(this@ChatLayoutView.chatListAdapter!!.itemCount - 1)?.timMessage
                            }
                            loadChatMessages(msg, type)
                        }
                    }
                }
            }

            // Returns false only when lastMessage is known, pos is a valid index holding a
            // message, and that message's seq is below lastMessage's seq, where a missing seq
            // counts as 0. Example: with a last seq of 120, an item with seq 118 gives false; an
            // item with seq 120, or no lastMessage, gives true.
            override fun isListEnd(pos: Int): Boolean {
                lastMessage?.run {
                    if (chatListAdapter?.getMessageInfo(pos) != null && pos >= 0 && pos < chatListAdapter?.itemCount ?: 0) {
                        if ((chatListAdapter?.getMessageInfo(pos)?.timMessage?.seq ?: 0L) < seq) {
                            return false
                        }
                    }
                }
                return true
            }

        })
        initInputListeners()

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseChat()
    }

    // Typing notifications from the provider are only logged.
    override fun onTyping() {
        Log.d("TTTT", "onTyping")
    }

    /**
     * 发送消息接口
     */
    fun sendMessage(msg: MessageInfo, retry: Boolean) {
        // On success the conversation user is refreshed, and the list is scrolled to the end
        // through BackgroundTasks' UI-thread runner, looked up with findViewById.
        chatManagerKit.sendMessage(msg, retry, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                ConversationHelper.getInstance().refreshUser(msg.timMessage?.userID)
                BackgroundTasks.getInstance().runOnUiThread {
                    findViewById<ChatMessageListView>(R.id.chatListLayout)?.scrollToEnd()
                }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                // The error code is stored on the message before branching, and codes not listed
                // below have no further effect.
                msg.setErrMsg(errCode)
                when (errCode) {
                    120003 -> {
                        ToastUtils.show(context.getString(R.string.chat_layout_recharge_user))
                    }
                    120002 -> {
                        val actionStr = context.getString(R.string.chat_layout_more_chat_num)
                        showActionDialog(actionStr)
                    }
                    120012 -> {
                        ToastUtils.show(context.getString(R.string.chat_layout_miyouaccost_not))
                    }
                    // VIP users are sent to the VIP recharge route; routeToRecharge still runs
                    // afterwards, but it only routes non-VIP users whose gender value is not 1.
                    120001 -> {
                        if (UserSession.isVip()) {
                            val ctx = context
                            RouteIds.vipRechargeRoute().let {
                                val entity = ActionEntity().apply { id = it }
                                ctx?.let { c ->
                                    AppContext.getRouter()!!.parserRouteAction(c, entity)
                                }
                            }
                        }
                        routeToRecharge()
                    }
                    120008 -> {
                        routeToRecharge()
                    }
                    120004 ->
                        routeToRecharge()
                    // VIP users get the action dialog, everyone else a toast.
                    120007 ->
                        if (UserSession.isVip()) {
                            val actionStr = context.getString(R.string.chat_layout_accost_num_more)
                            showActionDialog(actionStr)
                        } else {
                            ToastUtils.show(context.getString(R.string.chat_layout_nv_accost_not))
                        }
                    120005 ->
                        ToastUtils.show(context.getString(R.string.chat_layout_forbit_chat))

                    120006 ->
                        ToastUtils.show(context.getString(R.string.chat_layout_accost_not))
                }
            }
        })
    }

    // Delegates to the panel; if the panel has not been created yet, this first access inflates
    // its stub.
    fun resetMultiInput() {
        chatMultiInput.reset()
    }

    /**
     * 打开聊天界面
     */
    fun openChat(chatInfo: ChatInfo) {
        // The chat info is set on the kit before loading. A locate message becomes the anchor with
        // type 2, and without one the load is a first load with type 0. The conversation id is
        // c2c_ followed by the chat id, and the kit is registered as the message sender last.
        chatManagerKit.setCurrentChatInfo(chatInfo)
        loadChatMessages(chatInfo.locateTimMessage, getLocateType(chatInfo.locateTimMessage))
        loadConversation("c2c_${chatInfo.id}")
        TUIKitListenerManager.getInstance().setMessageSender(chatManagerKit)
    }


    private fun getLocateType(msg: V2TIMMessage?): Int {
        return if (msg == null) {
            0
        } else {
            2
        }
    }

    // On first access the chat_multi_input ViewStub is inflated and wrapped together with fm; lazy
    // ensures the stub, which can be inflated only once, is inflated a single time, normally from
    // initInputListeners.
    private val chatMultiInput: MultiInputView by lazy { MultiInputHolder.create(findViewById<ViewStub>(R.id.chat_multi_input).inflate(), fm) }
}
