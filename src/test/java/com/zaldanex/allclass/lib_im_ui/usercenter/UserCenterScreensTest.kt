package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
import com.zaldanex.allclass.lib_im_ui.usercenter.withdraw.WithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserCenterScreensTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    private inline fun <reified A : Activity> open(param: Any? = null): A = Robolectric.buildActivity(A::class.java,
        Intent(app, A::class.java).putExtra("intentJsonParam", param?.let { Gson().toJson(it) })).setup().get().also { server.settle() }

    /** Clicks [id] and answers what it opened: a web page's URL, else the route's intentJsonParam or page. */
    private fun Activity.routed(id: Int): String? {
        findViewById<View>(id).performClick()
        server.settle()
        val intent = shadowOf(app).nextStartedActivity
        return intent?.data?.toString() ?: intent?.getStringExtra("intentJsonParam") ?: intent?.component?.className
    }

    private fun capture(vararg ids: Int) = ids.forEach { AppContext.getRouter().routes[it] = Activity::class.java }

    @Test
    fun aboutUsRowsRoute() {
        capture(RouteActions.teenagerModeId())
        val about = open<AboutUsActivity>()
        assertEquals("{\"status\":0}", about.routed(R.id.settingYouth))
        assertEquals(listOf("https://www.chatapp.example/privacy", "https://api.service.example/active/content?pid=41",
            "https://www.portal.example/banner/banlist?pfid=4"),
            listOf(R.id.settingPrivatePro, R.id.settingStatement, R.id.settingIllegalUser).map { about.routed(it) })
    }

    @Test
    fun privacySwitchesShowTheStoredStatesAndSaveWhenFlippedByHand() {
        val user = server.signIn().apply {
            gender = 2
            settings.putAll(mapOf("hide_level" to 1, "position_switch" to 0, "msg_prevent_status" to 1))
        }
        UserSession.save("prevent_harass_user" to 1, "prevent_harass" to 1)
        val screen = open<PrivacySettingActivity>()
        val switch = { id: Int -> screen.findViewById<Switch>(id) }
        assertEquals(listOf(true, false, false, true), listOf(R.id.swClassHide, R.id.swPreventMystery, R.id.swLocation,
            R.id.swPreventHarassTX).map { switch(it).isChecked })
        assertEquals(1, user.settings["hide_level"])
        listOf(R.id.swPreventMystery, R.id.swPreventHarassTX).forEach { switch(it).isPressed = true; switch(it).performClick() }
        server.settle()
        assertEquals(listOf(1, 0), listOf(user.settings["mystery"], user.settings["msg_prevent_status"]))
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rlPreventHarass).visibility)

        UserSession.save("prevent_harass_user" to 0)
        val plain = open<PrivacySettingActivity>()
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.rlPreventHarass, R.id.rlPreventHarassTX).map { plain.findViewById<View>(it).visibility })
    }

    @Test
    fun myProfitShowsBalanceAndFreezeWithdrawsAfterTheCheckAndConvertsUnlessRestricted() {
        val user = server.signIn().apply {
            ingots = 300
            bills.add(mapOf("id" to 1, "type" to "2", "amount" to 50, "time" to 0L))
        }
        capture(RouteActions.convertDiamond())
        AppContext.getRouter().parserRouteAction(app, ActionEntity(RouteActions.getFemaleEarningsAction()))
        val controller = Robolectric.buildActivity(MyProfitActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        server.settle()
        val profit = controller.get()
        assertEquals("300", profit.findViewById<TextView>(R.id.tvDiamondNum).text.toString())
        assertEquals("可用元宝：30，冻结元宝：50", profit.findViewById<TextView>(R.id.tvFreeze).text.toString())

        assertEquals(null, profit.routed(R.id.btnWithdraw))
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast())
        user.realName = "王五"
        assertEquals(WithdrawActivity::class.java.name, profit.routed(R.id.btnWithdraw))

        assertEquals(null, profit.routed(R.id.btnConvertDiamond))
        assertNotNull(TestScreens.shownDialog())
        TestScreens.shownDialog()!!.dismiss()
        user.bills.clear()
        controller.pause().resume()
        server.settle()
        assertEquals(View.GONE, profit.findViewById<View>(R.id.llFreeze).visibility)
        assertEquals(Activity::class.java.name, profit.routed(R.id.btnConvertDiamond))
    }

    @Test
    fun userPageSettingShowsTheTargetFollowsUnfollowsAndRoutes() {
        val user = server.signIn()
        val other = server.backend.newUser { nickname = "阿明" }
        UserSession.save("anchor_status" to 1)
        capture(RouteIds.RouteActions.actionReport, RouteIds.RouteActions.actionPersonalDetail)
        val target = TargetUserEntity().apply {
            userId = other.uid; targetUserAid = other.uid; targetUserNickname = "阿明"; targetUserGender = 1; targetUserAge = 30
        }
        val page = open<UserPageSettingActivity>(target)
        assertEquals("阿明", page.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("♂30", page.findViewById<UserComInfoView>(R.id.userComInfo).genderAgeView.text.toString())
        val follow = page.findViewById<Switch>(R.id.swFollow)
        follow.performClick()
        server.settle()
        assertTrue(other.uid in user.follows && follow.isChecked)
        follow.performClick()
        server.settle()
        assertTrue(other.uid !in user.follows && !follow.isChecked)
        assertEquals("{\"content\":\"${other.uid}\"}", page.routed(R.id.settingReport))
        assertTrue(page.routed(R.id.llUserDetail)!!.contains("\"user_id\":\"${other.uid}\""))

        open<UserPageSettingActivity>(target.apply { userId = user.uid }).findViewById<Switch>(R.id.swFollow).performClick()
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast())
    }
}
