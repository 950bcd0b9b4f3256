/*
 * Drives the IM message listener under Robolectric: each test hands a text or custom JSON message
 * to the SDK manager, runs the main looper, and then checks what reached the presenter's chat
 * list, the event bus, the router, toasts and dialogs. Setup must run in order: it installs the
 * test clock as RxJava's computation scheduler, saves a session for ME, builds MainActivity,
 * starts the UI manager and empties the presenter's chats. Delayed work fires only when a test
 * advances the clock. The After hook restores RxJava's default scheduler handlers.
 */
package com.zaldanex.allclass.lib_im_ui

import android.content.pm.PackageManager
import com.tencent.imsdk.v2.V2TIMManager
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.event.UIAppTuiKitMSG35Event
import com.zaldanex.allclass.lib_common.router.RouteActionParser
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.TestScreens.events
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.bean.event.*
import com.zaldanex.allclass.lib_im_ui.home.waitcall.WaitCallManager
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import com.zaldanex.allclass.lib_im_ui.main.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ImMessageListenerTest {
    private val im = V2TIMManager.getInstance()
    private val clock = TestScheduler()
    private lateinit var main: MainActivity
    /**
     * A getter, so each read fetches the manager's current listener instead of one captured when
     * the test object was built, before start() ran.
     */
    private val listener get() = ImUiManager.instance().listener

    @Before
    fun start() {
        // Installed before the activity and the manager start, so any timer they create runs on
        // the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The tests treat ME as the signed-in user: a text from ME is not shown as a chat, and the
        // kick-out test expects this session to be cleared.
        UserSession.save("uid" to ME, "token" to "t1", "user_sig" to "sig1")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ImUiManager.instance().start()
        // Clearing the chats means the assertions see only the messages that the test itself
        // delivers.
        listener.presenter.chats.clear()
    }

    @After
    fun reset() = RxJavaPlugins.reset()

    /**
     * Idling after delivery lets the listener's main-thread work finish before any assertion runs.
     */
    private fun text(from: String, text: String) = im.deliver(from, V2TIMManager.getMessageManager().createTextMessage(text)).also { idle() }

    /**
     * Custom messages always come from PEER, and the payload is the raw bytes of the given string,
     * even when that string is not valid JSON.
     */
    private fun custom(json: String) =
        im.deliver(PEER, V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray())).also { idle() }

    /**
     * nextStartedActivity consumes the intent it returns, so each call reports a newer start or
     * null.
     */
    private fun routed() = shadowOf(main).nextStartedActivity?.getStringExtra(RouteActionParser.KEY_PARAM)

    @Test
    fun textFromOthersReachesThePresenterAndCountsAsUnread() {
        // The subscription is made before any delivery, so only events from this test are
        // collected.
        val unread = events(UIMessageUneadEvent::class)
        text(PEER, "你好")
        text(ME, "我自己")
        custom("not json")
        // Only PEER's text becomes a chat entry. The text from ME and the malformed custom message
        // are left out.
        assertEquals(listOf("$PEER:你好"), listener.presenter.chats.map { it.userId + ":" + it.content })
        // Each of the three messages still posts an unread event, and the count goes 1, 2, 3.
        assertEquals(listOf(UIMessageUneadEvent(1), UIMessageUneadEvent(2), UIMessageUneadEvent(3)), unread)
    }

    @Test
    fun customMessagesActByType() {
        // Subscribing to Any collects every bus event. The unread ones are filtered out in the
        // assertion below.
        val posted = events(Any::class)
        // Opens a conversation with 30009 that the type12 message below refers to.
        text("30009", "在吗")
        custom("""{"old_type":"type03","gift_id":"g7"}""")
        custom("""{"old_type":"type31","old_text":"wall"}""")
        custom("""{"old_type":"type32","old_text":"marquee"}""")
        custom("""{"old_type":"type33","old_num":5}""")
        custom("""{"old_type":"type35","old_num":2,"old_text":"t35"}""")
        custom("""{"old_type":"type40","old_text":"gray"}""")
        custom("""{"old_type":"type41","banned_status":1}""")
        // After this message only PEER's conversation remains in the list checked below, so type12
        // removes the conversation named by old_id. It posts no bus event.
        custom("""{"old_type":"type12","old_id":"30009"}""")
        // Expected in delivery order. The gift event pairs gift_id with the sender, PEER.
        assertEquals(listOf(UIEventGiftMessage("g7", PEER), UIEventWinnerWallMessage("wall"), UIEventMARQUEEMessage("marquee"),
            UIEventHideVideoMessage(5), UIAppTuiKitMSG35Event(2, "t35"), UIEventDELETEGRAYMessage("gray"), UIEventBannedToPost(1)),
            posted.filter { it !is UIMessageUneadEvent })
        // The gift is the last custom message that left a chat entry, and that entry shows a fixed
        // label instead of the JSON.
        assertEquals("[礼物]", listener.presenter.chats.last().content)
        assertEquals(listOf(PEER), V2TIMManager.getConversationManager().conversationList.map { it.userID })

        captureRoutes(RouteIds.RouteActions.delayedRouteActionId())
        custom("""{"old_type":"type44","old_text":"later"}""")
        // The route has not fired 2 s after type44 arrived, but it has fired at 3 s.
        clock.advanceTimeBy(2, TimeUnit.SECONDS); idle()
        assertNull(routed())
        clock.advanceTimeBy(1, TimeUnit.SECONDS); idle()
        assertEquals("later", routed())
    }

    @Test
    fun waitCallMatchStartsACallAndADeniedPermissionIsReported() {
        val matched = events(UIEventWaitCallMatchSuccess::class)
        // ME is the female side and PEER the male side, with room 7.
        custom("""{"old_type":"type50","wait_call_chat_info":{"event":"event_key","female":"$ME","male":"$PEER",
            "male_nickname":"阿强","data":{"room_id":7,"v_timeout":20,"order":{}}}}""")
        assertTrue(WaitCallManager.isMatchSuccess())
        assertEquals(1, matched.size)
        val starter = HomeTaskRunner.getInstance().getVideoCallStarter()
        // The pending call targets the male side by his nickname, and its room id comes from
        // data.room_id.
        assertEquals("阿强", (starter.pendingCall!!.targetUser as UserModel).userName)
        assertEquals(7, starter.pendingCall!!.videoCallEntity!!.roomID)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(2, asked.requestCode)
        // One denial out of the two requested permissions is enough to show the toast and drop the
        // pending call.
        main.onRequestPermissionsResult(2, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        assertEquals("没有摄像头或麦克风权限，无法视频通话", ShadowToast.getTextOfLatestToast())
        assertNull(starter.pendingCall)
    }

    @Test
    fun kickOutForceOfflineAndExpiredSigSendTheUserToLogin() {
        captureRoutes(RouteIds.LOGIN)
        val kicked = events(UIEventTickOutChat::class)
        // A type10 message posts a kick-out event with old_text, signs the user out, routes to
        // login and shows old_text in an alert dialog.
        custom("""{"old_type":"type10","old_text":"账号违规"}""")
        assertEquals(listOf(UIEventTickOutChat("账号违规")), kicked)
        assertFalse(UserSession.isLogin())
        assertNotNull(shadowOf(main).nextStartedActivity)
        assertEquals("账号违规", (TestScreens.shownDialog() as CommonAlertDialog).spec.content)

        // An expired signature and a kick from another device each give their own toast and a new
        // start of the login route.
        im.expireUserSig(); idle()
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(main).nextStartedActivity)
        im.kickOffline(); idle()
        assertEquals("你的账号已在其他设备登录", ShadowToast.getTextOfLatestToast())
        assertNotNull(shadowOf(main).nextStartedActivity)
    }

    /**
     * ME is the signed-in uid. PEER is the sender of every custom message.
     */
    private companion object {
        const val ME = "20001"
        const val PEER = "30001"
    }
}
