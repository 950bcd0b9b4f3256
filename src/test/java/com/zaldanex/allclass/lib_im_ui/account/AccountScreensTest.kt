/*
 * Screen tests for the account flow: the one-key login through the SDK auth page, the login page
 * without a SIM, phone login with an SMS code and a countdown, gender choice, registration details
 * and real-name face verification. A BackendRule answers the requests. Each test drives real
 * activities, then reads toasts, dialogs and the class of the next started activity to check where
 * the user went. The click helper settles the backend after each click, so request results have
 * landed before the next assertion.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.netease.nis.quicklogin.AuthPageActivity
import com.zaldanex.allclass.lib_im_ui.all
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.router.RouteActionParser
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.inDialog
import com.zaldanex.allclass.lib_im_ui.TestScreens.pick
import com.zaldanex.allclass.lib_im_ui.TestScreens.shownDialog
import com.zaldanex.allclass.lib_im_ui.main.MainActivity
import com.zaldanex.allclass.lib_thirdparty.face.FaceVerifyService
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13812345678"

    /**
     * A null param is still put as the KEY_PARAM extra.
     */
    private fun <T : Activity> open(type: Class<T>, param: String? = null): T =
        Robolectric.buildActivity(type, Intent(app, type).putExtra(RouteActionParser.KEY_PARAM, param)).setup().get()

    /**
     * Consumes the activity's next started intent and returns its class name, or null if nothing
     * started.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun text(id: Int) = app.getString(id)
    /**
     * Returns the view itself, so a view can be found, clicked and kept in one expression.
     */
    private fun <V : View> V.click() = apply { performClick(); server.settle() }

    @Test
    fun oneKeyLoginFromTheLauncherRoutesByGenderAndOffersPhoneLogin() {
        // With the permission granted and a ready SIM that reports a number, LoginActivity hands
        // straight over to the SDK auth page and finishes itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY)
            setLine1Number(phone)
        }
        // Opens LoginActivity and builds the auth page from the intent it started. It checks that
        // the login page is finishing and ticks the privacy box, so each call begins a fresh
        // one-key attempt.
        fun authPage(): Pair<Activity, AuthPageActivity> {
            val login = open(LoginActivity::class.java).also { idle() }
            val auth = Robolectric.buildActivity(AuthPageActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
            assertTrue(login.isFinishing)
            auth.privacyCheckBox!!.isChecked = true
            return login to auth
        }
        var (_, auth) = authPage()
        // The first one-key login creates a backend user with this phone, stores the uid and phone
        // in the session and sends the user to gender selection.
        auth.loginButton.click()
        val user = server.backend.users.values.single { it.phone == phone }
        assertEquals(SexEditActivity::class.java.name, next(auth))
        assertTrue(auth.isFinishing)
        assertEquals(user.uid to phone, UserSession.getUid() to UserSession.getPhoneNumber())
        assertTrue(UserSession.isBannerEnabled() && UserSession.isTvWallOpen() && UserSession.getTimeStamp().isNotEmpty())

        // Once the backend user has gender 2, the same login skips gender selection, goes to
        // MainActivity and stores sex 2.
        user.gender = 2
        auth = authPage().second
        // another SDK page opened and closed over the login page leaves the login in place
        Robolectric.buildActivity(AuthPageActivity::class.java).setup().destroy()
        auth.loginButton.click()
        assertEquals(MainActivity::class.java.name, next(auth))
        assertEquals(2, UserSession.getSex())

        val (login, page) = authPage()
        // With the privacy box unticked, the "other phone" link only shows the agreement toast and
        // starts nothing.
        page.privacyCheckBox!!.isChecked = false
        // The link is found by its text among every view under the auth page's decor view.
        val other = (page.window.decorView as ViewGroup).all().filterIsInstance<TextView>().first { it.text.toString() == text(R.string.login_other_phone) }.click()
        assertEquals(text(R.string.td_agree_agreement), toast())
        assertNull(next(login))
        page.privacyCheckBox!!.isChecked = true
        other.click()
        // Once the box is ticked the link starts PhoneLoginActivity from the login page and closes
        // the auth page.
        assertEquals(PhoneLoginActivity::class.java.name, next(login))
        assertTrue(page.isFinishing)
    }

    @Test
    fun withoutASimTheLoginPageStaysAndGatesItsButtonsOnTheAgreement() {
        // Without a SIM the login page stays open and shows its own buttons.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimState(TelephonyManager.SIM_STATE_ABSENT)
        val login = open(LoginActivity::class.java).also { idle() }
        assertFalse(login.isFinishing)
        // The agreement box is unticked, so phone login only shows a toast.
        login.findViewById<View>(R.id.ivphonelogin).click()
        assertEquals(text(R.string.agree_agreement), toast())
        assertNull(next(login))
        login.findViewById<CheckBox>(R.id.tv_rule).isChecked = true
        // After ticking the box, WeChat login goes home and stores the WeChat account name.
        login.findViewById<View>(R.id.ivwechatlogin).click()
        assertEquals(MainActivity::class.java.name, next(login))
        assertEquals("微信用户", UserSession.getWechatAccount())

        val notice = "您的账号因违规已被限制登录"
        // A param holding a JSON-encoded string is shown as the content of the alert.
        val again = open(LoginActivity::class.java, Gson().toJson(notice)).also { idle() }
        assertEquals(notice, inDialog<TextView>(R.id.tvAlertContent).text)
        // A long press on the logo opens an option selection dialog.
        again.findViewById<View>(R.id.tv_login_logo).performLongClick()
        idle()
        assertTrue(shownDialog() is OptionSelectDialog)
        again.findViewById<CheckBox>(R.id.tv_rule).isChecked = true
        again.findViewById<View>(R.id.ivphonelogin).click()
        assertEquals(PhoneLoginActivity::class.java.name, next(again))
    }

    @Test
    fun phoneLoginAsksForACodeCountsDownAndLogsIn() {
        val clock = TestScheduler()
        // The countdown runs on this test clock, so the test steps it one second at a time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val page = open(PhoneLoginActivity::class.java)
        // With no number entered, the button only shows a toast.
        val getCode = page.findViewById<TextView>(R.id.tvGetCode).click()
        assertEquals(text(R.string.phone_login_input_num), toast())
        page.findViewById<EditText>(R.id.etPhoneNum).setText(phone)
        // performClick is used instead of click so the button can be seen disabled before the
        // request settles.
        getCode.performClick()
        assertFalse(getCode.isEnabled)
        server.settle()
        // triggerActions runs the countdown's first tick at time zero, which shows 60 s.
        clock.triggerActions()
        idle()
        assertEquals(text(R.string.phone_login_remain) + "  60 s", getCode.text.toString())
        // 59 seconds later the countdown has ended: the button is enabled again and shows the
        // get-code label.
        clock.advanceTimeBy(59, TimeUnit.SECONDS)
        idle()
        assertTrue(getCode.isEnabled)
        assertEquals(text(R.string.phone_login_get_code), getCode.text.toString())

        // With an empty code, login only shows a toast.
        val login = page.findViewById<View>(R.id.tvLogin).click()
        assertEquals(text(R.string.phone_login_input_code), toast())
        val code = page.findViewById<EditText>(R.id.etCode)
        // A wrong code shows the server's error message.
        code.setText("0000")
        login.click()
        assertEquals("验证码错误", toast())
        // The correct code is read from what the backend sent for this phone.
        code.setText(server.backend.smsCodes.getValue(phone))
        login.click()
        assertEquals(SexEditActivity::class.java.name, next(page))
        assertTrue(page.isFinishing)
        assertEquals(phone, UserSession.getPhoneNumber())
    }

    @Test
    fun genderSelectionWarnsSavesAndGoesHome() {
        val user = server.signIn()
        val page = open(SexEditActivity::class.java)
        val female = page.findViewById<ImageView>(R.id.ivFemale)
        val male = page.findViewById<ImageView>(R.id.ivMale)
        female.click()
        // Choosing female dims the male image to alpha 0x4A, keeps female at full 0xFF and shows
        // the warning alert.
        assertEquals(0x4A to 0xFF, male.imageAlpha to female.imageAlpha)
        assertEquals(text(R.string.sex_edit_select_cannot),
            inDialog<TextView>(R.id.tvAlertContent).text)
        // The title bar's right view leaves for LoginActivity.
        page.getTitleRightView().click()
        assertEquals(LoginActivity::class.java.name, next(page))
        male.click()
        assertEquals(0x4A, female.imageAlpha)
        // Saving with male chosen stores gender 1 on the backend and in the session, then goes
        // home.
        page.findViewById<View>(R.id.btnSave).click()
        assertEquals(1, user.gender)
        assertTrue(UserSession.isMale())
        assertEquals(MainActivity::class.java.name, next(page))
        assertTrue(page.isFinishing)
    }

    @Test
    fun regInfoChecksTheNicknameSavesAndGoesHome() {
        // The age is preset to 22 so the page can be checked to show it once loaded.
        val user = server.signIn { age = 22 }
        val page = open(RegInfoEditActivity::class.java).also { server.settle() }
        // The id line is the label string followed directly by the uid.
        assertEquals(text(R.string.reginfo_your_id) + user.uid, page.findViewById<TextView>(R.id.tvId).text.toString())
        assertEquals("22", page.findViewById<TextView>(R.id.tv_age).text.toString())
        val nickname = page.findViewById<EditText>(R.id.etNickname)
        nickname.setText("")
        // The exchange button fills in a generated nickname of 1 to 6 characters.
        page.findViewById<View>(R.id.tvExchange).click()
        assertTrue(nickname.text.length in 1..6)
        page.findViewById<View>(R.id.ll_age).click()
        // Setting the single picker to 7 and confirming makes the page show 25.
        pick(7).single()
        assertEquals("25岁", page.findViewById<TextView>(R.id.tv_age).text.toString())

        val submit = page.findViewById<View>(R.id.btnSubmit)
        // A nickname of only a space counts as empty. Seven characters counts as too long, just
        // past the 1..6 range above.
        nickname.setText(" ")
        submit.click()
        assertEquals(text(R.string.reginfo_input_nickname_request), toast())
        nickname.setText("一二三四五六七")
        submit.click()
        assertEquals(text(R.string.seginfo_nickname_long), toast())
        nickname.setText("小鹿")
        submit.click()
        assertEquals("小鹿" to 25, user.nickname to user.age)
        assertEquals(MainActivity::class.java.name, next(page))
        // Pressing back on this page sends the user to login.
        page.onBackPressed()
        assertEquals(LoginActivity::class.java.name, next(page))
    }

    @Test
    fun realNameFaceVerificationGoesHomeAndOffersHelpOnTheThirdFailure() {
        val user = server.signIn()
        // A complete param with name and id card, so submitting saves both to the backend and goes
        // home.
        val param = """{"nick_name":"张三","id_card":"11010119900101123X"}"""
        val page = open(ImmortalStatementActivity::class.java, param)
        page.findViewById<View>(R.id.btnSubmit).click()
        assertEquals("张三" to "11010119900101123X", user.realName to user.idCard)
        assertEquals(MainActivity::class.java.name, next(page))
        assertTrue(page.isFinishing)
        // This param has no id_card. After recreate only the new instance finishes on the success
        // event, and the old instance is untouched.
        val lacking = Robolectric.buildActivity(ImmortalStatementActivity::class.java,
            Intent(app, ImmortalStatementActivity::class.java).putExtra(RouteActionParser.KEY_PARAM, """{"nick_name":"张三"}""")).setup()
        val old = lacking.get()
        lacking.recreate()
        EventBus.post(UIFaceRecognitionEvent("success")); idle()
        assertFalse(old.isFinishing)
        assertTrue(lacking.get().isFinishing)

        // Makes every verification fail. The finally block restores the flag because it is shared
        // static state.
        FaceVerifyService.verified = false
        try {
            val failing = open(ImmortalStatementActivity::class.java, param)
            // The first two failures show no dialog. The third shows the help alert and leaves the
            // page open.
            repeat(2) { failing.findViewById<View>(R.id.btnSubmit).click() }
            assertNull(shownDialog())
            failing.findViewById<View>(R.id.btnSubmit).click()
            assertEquals(text(R.string.face_control_dialog_content),
                inDialog<TextView>(R.id.tvAlertContent).text)
            assertFalse(failing.isFinishing)
        } finally {
            FaceVerifyService.verified = true
        }
    }
}
