/*
 * Drives the female wait-call page against a stub backend that has one gender 1 user. The
 * signed-in woman carries a real name and an id number. A TestScheduler as RxJava's computation
 * scheduler controls the match timer, which moves only when clock advances and idle runs. The
 * page's start button shows a one-time alert, asks for verification or certification when missing,
 * and otherwise joins the backend's waiting set. Closing either cancels or minimises into
 * WaitCallManager's pending result, which a float-view launch takes back.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.backend.waitingUsers
import com.zaldanex.allclass.lib_common.router.RouteActionParser
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.views.Common3btnAlertDialog
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWaitCallMatchSuccess
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.captureRoutes
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.inDialog
import com.zaldanex.allclass.lib_im_ui.TestScreens.shownDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.*
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit
import com.zaldanex.allclass.lib_common.R as CommonR

@RunWith(RobolectricTestRunner::class)
class FemaleWaitCallActivityTest {
    @get:Rule
    val server = BackendRule()
    private val clock = TestScheduler()
    private lateinit var user: com.zaldanex.allclass.backend.StubBackend.User

    @Before
    fun signIn() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        server.backend.newUser { gender = 1 }
        user = server.signIn { gender = 2; realName = "李娜"; idCard = "11010119900101124X" }
    }

    /**
     * The param is passed as the route extra, and null means the page was not opened from the
     * float view.
     */
    private fun controller(param: String? = null) = Robolectric.buildActivity(FemaleWaitCallActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), FemaleWaitCallActivity::class.java).putExtra(RouteActionParser.KEY_PARAM, param))
        .setup().also { server.settle() }

    private fun open(param: String? = null): Activity = controller(param).get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { server.settle() }

    private fun dialogButton(id: Int) = inDialog<View>(id).performClick().also { server.settle() }

    /**
     * The status layout is visible only while a match is running.
     */
    private fun Activity.matching() = findViewById<View>(R.id.femaleWaitStartStatusLayout).visibility == View.VISIBLE

    @Test
    fun startShowsTheAlertOnceThenMatchesWithATimerAndExitCancels() {
        val page = open()
        assertEquals("2位男用户在线", page.text(R.id.femaleWaitOnline))
        assertEquals("0位男用户正在匹配", page.text(R.id.femaleWaitMatchingNum))
        page.click(R.id.femaleWaitStart)
        // The first start shows an alert, and only its positive button begins matching.
        dialogButton(CommonR.id.btnAlertPositive)
        assertTrue(page.matching())
        assertEquals("取消坐等", page.text(R.id.femaleWaitStart))
        assertTrue(page.text(R.id.FemaleWaitStartStatusContent).startsWith("等待超过60秒"))
        assertNotNull(page.findViewById<View>(R.id.FemaleWaitStartStatusImageView).background)
        clock.advanceTimeBy(3, TimeUnit.SECONDS); idle()
        assertEquals("00:03", page.text(R.id.FemaleWaitStartStatusTime))
        // Starting registers the user in the backend's waiting set.
        assertEquals(setOf(user.uid), server.backend.waitingUsers)

        page.click(R.id.femaleWaitClose)
        assertTrue(shownDialog() is Common3btnAlertDialog)
        // The neutral button of the three-button close dialog cancels: the page finishes and the
        // user leaves the waiting set.
        dialogButton(CommonR.id.btnAlertNeutral)
        assertTrue(page.isFinishing)
        assertTrue(server.backend.waitingUsers.isEmpty())

        val again = open()
        again.click(R.id.femaleWaitStart)
        // The alert is shown once, so a later start goes straight to matching.
        assertNull(shownDialog())
        assertTrue(again.matching())
    }

    @Test
    fun unverifiedUserGoesToVerifyAndAnUnauthenticatedOneGetsTheAuthDialog() {
        captureRoutes(RouteIds.VERIFY, RouteIds.AUTH)
        // Without a real name or id number, start goes to the verify route instead of matching.
        server.signIn { gender = 2 }
        val page = open()
        page.click(R.id.femaleWaitStart)
        assertEquals(Activity::class.java.name, shadowOf(page).nextStartedActivity.component?.className)
        assertFalse(page.matching())

        // With an id number the alert is passed, but the auth dialog follows; its positive button
        // starts the auth route.
        server.signIn { gender = 2; idCard = "11010119900101124X" }
        page.click(R.id.femaleWaitStart)
        dialogButton(CommonR.id.btnAlertPositive)
        assertEquals("需要认证", inDialog<TextView>(CommonR.id.tvAlertTitle).text.toString())
        dialogButton(CommonR.id.btnAlertPositive)
        assertNotNull(shadowOf(page).nextStartedActivity)
        assertFalse(page.matching())
    }

    @Test
    fun minimiseKeepsTheMatchAndTheFloatViewRestoresIt() {
        val page = open()
        page.click(R.id.femaleWaitStart)
        dialogButton(CommonR.id.btnAlertPositive)
        page.click(R.id.femaleWaitClose)
        // Here the positive button minimises: the page finishes, but the user stays in the waiting
        // set and the state moves to WaitCallManager.
        dialogButton(CommonR.id.btnAlertPositive)
        assertTrue(page.isFinishing)
        assertTrue(WaitCallManager.isMinimized())
        val pending = WaitCallManager.getPendingResult()!!
        assertEquals(setOf(user.uid), server.backend.waitingUsers)

        // Moving the start 90.5 s back makes the restored timer read 01:30 on its first tick.
        pending.startStamp = System.currentTimeMillis() - 90_500
        val restored = open("""{"is_from_float_view":true}""")
        assertTrue(restored.matching())
        // Restoring consumes the pending result and clears the minimised flag.
        assertNull(WaitCallManager.getPendingResult())
        assertFalse(WaitCallManager.isMinimized())
        clock.advanceTimeBy(0, TimeUnit.SECONDS); idle()
        assertTrue(restored.text(R.id.FemaleWaitStartStatusTime).startsWith("01:3"))
    }

    @Test
    fun aRecreatedPageLeavesNoTimerOrSubscriptionBehindAndAClosedOneStopsTheCamera() {
        val page = controller()
        val old = page.get()
        page.recreate()
        server.settle()
        val online = old.text(R.id.femaleWaitOnline)
        repeat(3) { clock.advanceTimeBy(5, TimeUnit.SECONDS); idle() }
        // Fifteen seconds in 5 s steps leave the old instance's online text unchanged, so its
        // refresh timer ended with it.
        assertEquals(online, old.text(R.id.femaleWaitOnline))
        EventBus.post(UIEventWaitCallMatchSuccess()); idle()
        assertFalse(old.isFinishing)
        // The match event finishes only the live instance, so the old one is no longer subscribed.
        assertTrue(page.get().isFinishing)

        controller().pause().stop().destroy()
        var previewing = false
        TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication()).setLocalVideoProcessListener(TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D,
            TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE, object : TRTCCloudListener.TRTCVideoFrameListener {
                override fun onGLContextCreated() { previewing = true }
                override fun onProcessVideoFrame(src: TRTCCloudDef.TRTCVideoFrame?, dst: TRTCCloudDef.TRTCVideoFrame?) = 0
                override fun onGLContextDestory() {}
            })
        // Registering a frame listener after the page is destroyed must not report a GL context,
        // so no local preview remains.
        assertFalse(previewing)
    }
}
