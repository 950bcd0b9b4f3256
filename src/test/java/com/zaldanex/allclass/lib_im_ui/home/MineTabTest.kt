/*
 * Opens the main page with a stub backend signed-in user, taps a tab by its label and checks what
 * the mine and notice tabs show, where each entry routes, and how reading and pulling the notice
 * list change the unread count. Every page opened is kept in opened and destroyed after the test.
 * captureRoutes is called before the page opens, and routed reports what a click on an entry led
 * to. That result is compared against route params, web addresses or an activity class name.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.backend.center
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.captureRoutes
import com.zaldanex.allclass.lib_im_ui.routedBy
import com.zaldanex.allclass.lib_im_ui.main.MainActivity
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView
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

/** The mine and notice tabs of the main page; a tab is chosen by its name, so the tab order does not matter. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule
    val server = BackendRule()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    /**
     * Each openTab call builds a new page, so all of them are kept here to be torn down in close.
     */
    private val opened = ArrayList<ActivityController<MainActivity>>()

    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /** Opens the main page, taps the tab named [name] and returns the tab's view. */
    private fun openTab(name: Int): View {
        // setup() runs the activity through create, start and resume, so the tab row exists on
        // return.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()
        val row = activity.findViewById<ViewGroup>(R.id.main_tab_row)
        (0 until row.childCount).map { row.getChildAt(it) as TextView }.first { it.text == activity.getString(name) }.performClick()
        server.settle()
        // The first visible fragment is taken as the tab's page; requireView throws if it has no
        // view yet.
        return activity.supportFragmentManager.fragments.first { it.isVisible }.requireView()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun shown(root: View, vararg ids: Int) = ids.map { root.findViewById<View>(it).visibility == View.VISIBLE }

    private fun routed(root: View, id: Int) = server.routedBy(root.findViewById(id))

    @Test
    fun mineTabShowsTheStoredUserAndEachEntryRoutes() {
        val user = server.signIn {
            nickname = "小雨"; gender = 2; age = 22; ingots = 300
            // Certification status 1 and gender 2 decide which entries and labels the tab shows
            // below.
            center.apply { level = 5; vipEnd = "2030-01-01"; diamonds = 88; label = 3; profits = listOf("12", "30", "400"); authStatus = 1 }
        }
        captureRoutes(RouteActions.getRelationListAction(), RouteActions.getWalletAction(), RouteActions.getCoinDetailAction(), RouteActions.getCertifyAction())
        val root = openTab(R.string.main_tab_mine)

        // The texts are listed in the same order as the ids on the next lines.
        assertEquals(listOf("小雨", "ID:${user.uid}", "88", "300", "12", "30", "400", "已认证", "会员有效期至：2030-01-01"),
            listOf(R.id.user_name, R.id.user_id, R.id.user_glod, R.id.user_coin, R.id.tvTodayProfit, R.id.tvYesterdayProfit,
                R.id.tvMonthProfit, R.id.auth_tag, R.id.user_vip_tip).map { text(root, it) })
        val info = root.findViewById<UserComInfoView>(R.id.userComInfo)
        assertEquals("♀22 魅力5 true", "${info.genderAgeView.text} ${info.levelView.text} ${info.vipView.visibility == View.VISIBLE}")
        // For this user the sign-in entry is hidden, while the greeting setting and earnings are
        // shown.
        assertEquals(listOf(false, true, true), shown(root, R.id.user_my_sign, R.id.homepage_greet_setting, R.id.femaleEarningsLayout))

        // These entries route by action, so each route must carry its numeric id.
        listOf(R.id.user_followed to 1012, R.id.user_fans to 1013, R.id.user_closefriend to 1014, R.id.homepage_wallet to 1023,
            R.id.user_vip_get to 1024).forEach { (view, id) -> assertTrue(routed(root, view)!!.contains("\"id\":$id")) }
        assertEquals("{\"content\":\"gold\"}", routed(root, R.id.rl_gold))
        assertEquals("https://h5.chatapp.example/level?uid=${user.uid}", routed(root, R.id.homepage_my_lvl))
        assertEquals("https://h5.chatapp.example/fraud_prevention", routed(root, R.id.fraud_prevention))
        assertEquals("${server.backend.base}sign?uid=${user.uid}", routed(root, R.id.user_day_task))
        assertTrue(routed(root, R.id.user_my_accost)!!.startsWith("https://"))

        // Not certified yet: the chat price asks for the certification first.
        root.findViewById<View>(R.id.homepage_chat_price).performClick()
        TestScreens.idle()
        // Confirming the dialog starts the plain Activity class that the captured route maps to.
        TestScreens.inDialog<View>(com.zaldanex.allclass.lib_common.R.id.btnAlertPositive).performClick()
        assertEquals(Activity::class.java.name, app.nextStartedActivity.component!!.className)
        // Once a real name is stored, a freshly opened tab sends the chat price entry to its web
        // page and hides the new badge.
        user.realName = "李雨"
        assertEquals("https://h5.chatapp.example/chat_price?uid=${user.uid}", routed(openTab(R.string.main_tab_mine), R.id.homepage_chat_price))
        assertEquals(listOf(false), shown(openTab(R.string.main_tab_mine), R.id.iv_chat_price_new))
    }

    @Test
    fun authEntryDoesNothingWhileTheCenterInfoIsMissing() {
        val user = server.signIn()
        captureRoutes(RouteActions.getAuthAction())
        // With the user gone from the backend the centre info never arrives, and the auth entry
        // must route nothing.
        server.backend.users.remove(user.uid)
        assertNull(routed(openTab(R.string.main_tab_mine), R.id.homepage_my_auth))
    }

    @Test
    fun signInOpensTheDaySignOnceThenToastsForTheMainGender() {
        server.signIn { gender = 1 }
        captureRoutes(RouteActions.getDaySignAction())
        val root = openTab(R.string.main_tab_mine)
        // A gender 1 user sees the sign-in entry but not the earnings block.
        assertEquals(listOf(true, false), shown(root, R.id.user_my_sign, R.id.femaleEarningsLayout))
        assertEquals(Activity::class.java.name, routed(root, R.id.user_my_sign))
        // The second click does not route again; it only shows the already-signed toast.
        routed(root, R.id.user_my_sign)
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noticeTabListsMarksReadPostsTheUnreadCountAndRefreshesOnPull() {
        val user = server.signIn()
        // Collects every unread-count event posted from here on, in order.
        val counts = TestScreens.events(UISysNoticeUnReadNumEvent::class)
        val list = openTab(R.string.main_tab_notice) as PullRecyclerView
        // The notice tab is taken as the second child of the row.
        val tab = opened.last().get().findViewById<ViewGroup>(R.id.main_tab_row).getChildAt(1) as TextView
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf(1), counts.map { it.unReadNum })
        assertEquals("消息(1)", tab.text)
        // Opening the list marks every stored notice read on the backend.
        assertTrue(user.notices.all { it["is_read"] == 1 })

        // A new unread notice is put at the front, so a pull from the top loads two rows and posts
        // a count of 1 again.
        user.notices.add(0, mutableMapOf("id" to 99, "title" to "新的关注", "content" to "有人关注了你", "time" to 0L, "is_read" to 0))
        TestScreens.drag(list, 50f, 400f)
        server.settle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(listOf(1, 1), counts.map { it.unReadNum })
        // After the second pull nothing is unread and the tab label drops its count.
        TestScreens.drag(list, 50f, 400f)
        server.settle()
        assertEquals("消息", tab.text)
    }
}
