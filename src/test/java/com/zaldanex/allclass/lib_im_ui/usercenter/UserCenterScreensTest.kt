/*
 * Drives the user-center screens under Robolectric against the server BackendRule runs, and checks
 * what each screen shows, what it stores on that server and what its rows route to. Each test
 * signs in a user through server and opens screens with open, which records every controller so
 * close can end it after the test. After each action the test calls server.settle, so answered
 * requests and their main-looper posts have run before any assertion. Some screens are opened with
 * the intent a router call started, taken from route. Clicks are checked through routed, after
 * captureRoutes has been given the route ids of that test.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.captureRoutes
import com.zaldanex.allclass.lib_im_ui.routedBy
import com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.WithdrawActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCenterScreensTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Application used to build intents and to read, through its shadow, the activities that
     * routes start.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<*>>()

    /** Ends the screens, so their bus subscriptions end with them. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /** Starts [A] with its own intent, or with [routed], the intent a route started. */
    private inline fun <reified A : Activity> open(param: Any? = null, routed: Intent? = null): A = Robolectric.buildActivity(A::class.java,
        routed ?: Intent(app, A::class.java).putExtra("intentJsonParam", param?.let { Gson().toJson(it) })).setup()
        .also { opened.add(it); server.settle() }.get()

    /** Leaves the last screen and comes back to it, as after another page. */
    private fun comeBack() = opened.last().pause().resume().also { server.settle() }

    /**
     * Runs the app router on the given action id and takes the intent it started off the
     * application's started queue, which is null if nothing started; open uses the result as its
     * launch intent.
     */
    private fun route(id: Int) = AppContext.getRouter().parserRouteAction(app, ActionEntity(id)).let { shadowOf(app).nextStartedActivity }

    /**
     * Result of server.routedBy for the view with this id; the tests compare it with route param
     * JSON, URLs, activity class names, or null when the click led nowhere.
     */
    private fun Activity.routed(id: Int) = server.routedBy(findViewById(id))

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aboutUsRowsRoute() {
        // The teenager-mode route is captured before the screen opens, and the youth row's click
        // then yields its params JSON.
        captureRoutes(RouteActions.teenagerModeId())
        val about = open<AboutUsActivity>()
        assertEquals("{\"status\":0}", about.routed(R.id.settingYouth))
        // The privacy, statement and illegal-user rows each yield a fixed URL, checked in that row
        // order.
        assertEquals(listOf("https://www.chatapp.example/privacy", "https://api.service.example/active/content?pid=41",
            "https://www.portal.example/banner/banlist?pfid=4"),
            listOf(R.id.settingPrivatePro, R.id.settingStatement, R.id.settingIllegalUser).map { about.routed(it) })
    }

    @Test
    fun accountSafetyShowsTheMaskedPhoneAndBindsWechatThroughThePassport() {
        // An 11-digit phone lets the mask be checked: the first three and last four digits stay,
        // and the middle four are starred.
        server.signIn("13812345678")
        val screen = open<AccountSafeActivity>()
        val right = { a: Activity, id: Int -> a.findViewById<IconTitleView>(id).getRightTextView().text.toString() }
        assertEquals(listOf("138****5678", "未绑定"), listOf(right(screen, R.id.viewBindPhone), right(screen, R.id.viewBindWechat)))
        // Binding WeChat is a round trip to the backend; after settle the screen shows the success
        // toast and the bound name in the same row.
        screen.findViewById<View>(R.id.viewBindWechat).performClick()
        server.settle()
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals("微信用户", right(screen, R.id.viewBindWechat))
        // The backend user gains the openid and no second user is made, so the binding lands on
        // the signed-in account.
        assertEquals("wx-openid-1" to 1, server.backend.users.values.single().openid to server.backend.users.size)
        // With the session phone cleared, a newly opened screen shows the unbound text, so the
        // phone row follows the session's phone.
        UserSession.save("phone" to "")
        assertEquals("未绑定", right(open<AccountSafeActivity>(), R.id.viewBindPhone))
    }

    @Test
    fun privacySwitchesShowTheStoredStatesAndSaveWhenFlippedByHand() {
        // hide_level 1 and msg_prevent_status 1 turn their switches on, position_switch 0 leaves
        // location off, and mystery is absent, so its switch starts off.
        val user = server.signIn {
            gender = 2
            settings.putAll(mapOf("hide_level" to 1, "position_switch" to 0, "msg_prevent_status" to 1))
        }
        val screen = open<PrivacySettingActivity>()
        val switch = { id: Int -> screen.findViewById<Switch>(id) }
        assertEquals(listOf(true, false, false, true), listOf(R.id.swClassHide, R.id.swPreventMystery, R.id.swLocation,
            R.id.swPreventHarassTX).map { switch(it).isChecked })
        // Setting the switches from stored state writes nothing back: hide_level is still 1.
        assertEquals(1, user.settings["hide_level"])
        // Each switch is marked pressed before its click, as a flip by hand; the two flips store
        // mystery 1 and take msg_prevent_status from 1 to 0.
        listOf(R.id.swPreventMystery, R.id.swPreventHarassTX).forEach { switch(it).isPressed = true; switch(it).performClick() }
        server.settle()
        assertEquals(listOf(1, 0), listOf(user.settings["mystery"], user.settings["msg_prevent_status"]))
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        // For this gender-2 user the harass row stays visible.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlPreventHarass).visibility)

        // A new sign-in with gender 1 and a new screen hide both harass rows.
        server.signIn { gender = 1 }
        val plain = open<PrivacySettingActivity>()
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rlPreventHarass, R.id.rlPreventHarassTX).map { plain.findViewById<View>(it).visibility })
    }

    @Test
    fun myProfitShowsBalanceAndFreezeWithdrawsAfterTheCheckAndConvertsUnlessRestricted() {
        // 300 ingots and one type "2" bill of 50; the 50 shows as frozen beside 30 available, and
        // clearing the bill later hides the freeze row.
        val user = server.signIn().apply {
            ingots = 300
            bills.add(mapOf("id" to 1, "type" to "2", "amount" to 50, "time" to 0L))
        }
        captureRoutes(RouteActions.convertDiamond())
        // The screen is opened with the intent the female-earnings route starts, not a bare
        // intent.
        val profit = open<MyProfitActivity>(routed = route(RouteActions.getFemaleEarningsAction()))
        assertEquals(listOf("300", "可用元宝：30，冻结元宝：50"), listOf(profit.text(R.id.tvDiamondNum), profit.text(R.id.tvFreeze)))

        // Without a real name the withdraw button leads nowhere and toasts; setting realName on
        // the backend user lets the next click reach WithdrawActivity, so the check is made on
        // each click.
        assertEquals(null, profit.routed(R.id.btnWithdraw))
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        user.realName = "王五"
        assertEquals(WithdrawActivity::class.java.name, profit.routed(R.id.btnWithdraw))

        // While the bill exists, convert shows a dialog instead of routing; the dialog is
        // dismissed before going on.
        assertEquals(null, profit.routed(R.id.btnConvertDiamond))
        TestScreens.shownDialog()!!.dismiss()
        user.bills.clear()
        // Pausing and resuming reloads the screen after the bill is cleared; the freeze row is
        // then gone and convert yields Activity's class name.
        comeBack()
        assertEquals(View.GONE, profit.findViewById<View>(R.id.llFreeze).visibility)
        assertEquals(Activity::class.java.name, profit.routed(R.id.btnConvertDiamond))
    }

    @Test
    fun withdrawShowsTheRulesChecksTheFormSignsAndSubmits() {
        // 500 ingots, a real name, an ID card and only a bank account under key "1"; the default
        // tab starts with the add-Alipay-account prompt because key "2" is missing.
        val user = server.signIn().apply { ingots = 500; realName = "王五"; idCard = "110101199001011234"; accounts["1"] = "6222000011112222" }
        captureRoutes(RouteIds.actionWithdrawSuccess)
        val screen = open<WithdrawActivity>(routed = route(RouteActions.withdraw()))
        assertEquals(listOf("添加支付宝账户", "元宝余额：500", "提现说明:\n满100元宝可提现，10元宝=1元"),
            listOf(R.id.tvAccount, R.id.tvBalance, R.id.tvRule).map { screen.text(it) })
        // Each call clicks submit and returns what routed reports; the first two checks look only
        // at the toast.
        val submit = { screen.routed(R.id.btnSubmit) }
        submit()
        assertEquals("请输入提现数量", ShadowToast.getTextOfLatestToast())
        // An amount of 200 but no Alipay account yet, so submit stops at the missing-account
        // toast.
        screen.findViewById<EditText>(R.id.etWithdrawNum).setText("200")
        submit()
        assertEquals("请先添加提现账户", ShadowToast.getTextOfLatestToast())

        // Account "2" is added on the backend, and coming back loads it into the form.
        user.accounts["2"] = "wangwu@alipay.example"
        comeBack()
        submit()
        // Submitting now opens the signing dialog; its go button starts a page whose URI contains
        // /sign/, after which the same submit sends the ali request.
        val sign = TestScreens.shownDialog() as WithDrawBottmDialog
        sign.requireView().findViewById<View>(R.id.withdraw_go_tv).performClick()
        server.settle()
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().contains("/sign/"))
        assertEquals("{\"type\":\"ali\",\"card_number\":\"wangwu@alipay.example\",\"money\":\"200\"}", submit())
        // 500 - 200 leaves 300 ingots.
        assertEquals(300, user.ingots)

        // The bank tab shows account "1" and the new balance of 300.
        screen.findViewById<View>(R.id.tvTabBankCard).performClick()
        server.settle()
        assertEquals(listOf("6222000011112222", "元宝余额：300"), listOf(R.id.tvAccount, R.id.tvBalance).map { screen.text(it) })
        screen.findViewById<EditText>(R.id.etWithdrawNum).setText("100")
        // A bank withdrawal of 100 takes the balance to 200; neither submit changes the stored
        // accounts.
        assertEquals("{\"type\":\"bank\",\"card_number\":\"6222000011112222\",\"money\":\"100\"}", submit())
        assertEquals(mapOf("1" to "6222000011112222", "2" to "wangwu@alipay.example"), user.accounts)

        // the form's view made again replays no earlier result, and one sign-skip submits once
        val bank = screen.supportFragmentManager.findFragmentByTag("withdraw_1")!!
        // Detaching and attaching the bank fragment, tagged withdraw_1, rebuilds its view.
        screen.supportFragmentManager.beginTransaction().detach(bank).commitNow()
        screen.supportFragmentManager.beginTransaction().attach(bank).commitNow()
        server.settle()
        assertNull(shadowOf(app).nextStartedActivity)
        // The rebuilt field is empty, so the amount is entered again before the sign-skip event.
        screen.findViewById<EditText>(R.id.etWithdrawNum).setText("100")
        EventBus.post(UIAppBankjumpEvent())
        server.settle()
        // 200 - 100 leaves 100, so the event submitted exactly once; a second submit would have
        // left 0.
        assertEquals(100, user.ingots)
    }

    @Test
    fun userPageSettingShowsTheTargetFollowsUnfollowsAndRoutes() {
        val user = server.signIn { immortal = 1 }
        val other = server.backend.newUser { nickname = "阿明" }
        captureRoutes(RouteActions.actionReport, RouteActions.actionPersonalDetail)
        // The target's ids are the other user's uid, and gender 1 with age 30 shows as ♂30.
        val target = TargetUserEntity().apply {
            userId = other.uid; targetUserAid = other.uid; targetUserNickname = "阿明"; targetUserGender = 1; targetUserAge = 30
        }
        val page = open<UserPageSettingActivity>(target)
        assertEquals("阿明", page.text(R.id.tvNickname))
        assertEquals("♂30", page.findViewById<UserComInfoView>(R.id.userComInfo).genderAgeView.text.toString())
        val follow = page.findViewById<Switch>(R.id.swFollow)
        // Each click is a follow request; after settle the backend follow list and the switch
        // agree, first on, then off.
        follow.performClick()
        server.settle()
        assertTrue(other.uid in user.follows && follow.isChecked)
        follow.performClick()
        server.settle()
        assertTrue(other.uid !in user.follows && !follow.isChecked)
        // Report and detail routes were captured, and the params of both carry the target uid.
        assertEquals("{\"content\":\"${other.uid}\"}", page.routed(R.id.settingReport))
        assertTrue(page.routed(R.id.llUserDetail)!!.contains("\"user_id\":\"${other.uid}\""))

        // a target already followed shows so, and showing it sends nothing
        user.follows.add(other.uid)
        val toasts = ShadowToast.shownToastCount()
        assertTrue(open<UserPageSettingActivity>(target).findViewById<Switch>(R.id.swFollow).isChecked)
        assertEquals(toasts, ShadowToast.shownToastCount())

        // The same target object now gets the signed-in user's id, so the click is refused with
        // the cannot-follow-self toast.
        open<UserPageSettingActivity>(target.apply { userId = user.uid }).findViewById<Switch>(R.id.swFollow).performClick()
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast())
    }
}
