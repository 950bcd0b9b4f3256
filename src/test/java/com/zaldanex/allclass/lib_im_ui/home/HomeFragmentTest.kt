/*
 * Drives the main page under Robolectric against a stub backend to check the home tab: its
 * configured tabs and their styling, the countdown entrances, banners and winner wall fed by home
 * data, and header entries that route differently by gender and certification. setUp installs a
 * TestScheduler as RxJava's computation scheduler, so countdowns move only when tick advances it.
 * openMain must run before any view lookup, because main reads the controller it sets. settle
 * drains the backend and the main looper, and each click or bus post is followed by a settle so
 * responses reach the views before they are asserted.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.backend.center
import com.zaldanex.allclass.backend.home
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteActionParser
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.shownDialog
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent
import com.zaldanex.allclass.lib_im_ui.dialog.NewGiftReceiveDialog
import com.zaldanex.allclass.lib_im_ui.home.waitcall.FemaleWaitCallActivity
import com.zaldanex.allclass.lib_im_ui.home.view.LoopBannerView
import com.zaldanex.allclass.lib_im_ui.main.MainActivity
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val server = BackendRule()
    /**
     * Installed as the computation scheduler in setUp; tick(0) runs work that is due now without
     * moving time.
     */
    private val clock = TestScheduler()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var user: com.zaldanex.allclass.backend.StubBackend.User
    /**
     * Set only by openMain, so main and every view lookup fail with an uninitialised-property
     * error before it runs.
     */
    private lateinit var page: ActivityController<MainActivity>
    private val main get() = page.get()

    @Before
    fun setUp() {
        // Schedulers.computation() asks RxJavaPlugins each time it is called, so this has to run
        // before the page subscribes its countdowns or they would run on real threads.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The signed-in user has gender 1; a second user with gender 2 is added to the backend
        // beside it.
        user = server.signIn { gender = 1 }
        server.backend.newUser { gender = 2; nickname = "小鹿" }
    }

    /** Opens the main page the way login does: through its route. */
    private fun openMain() {
        AppContext.getRouter().parserRouteAction(app, ActionEntity(RouteIds.MAIN))
        // Building from the intent the router just started gives the activity the same extras a
        // login would; if the route started nothing, nextStartedActivity is null.
        page = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        settle()
    }

    /**
     * The backend is drained both before and after the looper runs, because work posted on the
     * looper within those 100 ms can issue new requests.
     */
    private fun settle() {
        server.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        server.settle()
    }

    /**
     * The TestScheduler only queues work, so idle must follow to run what it hands to the main
     * thread.
     */
    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        idle()
    }

    private fun <T : View> view(id: Int): T = main.findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        settle()
    }

    /** Whether [action] routes to [id]: only [id] is given a page while it runs. */
    private fun routesTo(id: Int, action: () -> Unit): Intent? {
        val routes = AppContext.getRouter().routes
        routes[id] = Activity::class.java
        action()
        routes.remove(id)
        // This consumes one recorded start; anything else that was started returns null.
        return shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == Activity::class.java.name }
    }

    /**
     * The size is turned from pixels back into sp, so 40 px at a scaledDensity of 2 reads as 20.
     */
    private fun tabStyle(tabs: TabLayout, i: Int) = tabs.getTabAt(i)!!.customView!!.let {
        val name = it.findViewById<TextView>(R.id.tv_tab_name)
        Triple(name.text.toString(), name.textSize / main.resources.displayMetrics.scaledDensity, name.isSelected)
    }

    @Test
    fun theMainPageOpensOnTheHomeTabWithTheConfiguredTabs() {
        openMain()
        // The main page holds exactly one top-level fragment here, and it must be the home
        // fragment.
        assertTrue(main.supportFragmentManager.fragments.single() is HomeFragment)
        val tabs = view<TabLayout>(R.id.tabLayout)
        val pager = view<ViewPager2>(R.id.tabViewpager)
        assertEquals(AppContext.appConfig().homeTabShowList.map { it.title }, (0 until tabs.tabCount).map { tabStyle(tabs, it).first })
        // The home page opens on index 1, not the first tab.
        assertEquals(1, pager.currentItem)
        // The selected tab is drawn at 20 sp and the others at 16 sp.
        assertEquals(Triple("推荐", 20f, true), tabStyle(tabs, 1))
        assertEquals(16f, tabStyle(tabs, 0).second)

        pager.currentItem = 2
        settle()
        assertEquals(Triple("魅力榜", 20f, true), tabStyle(tabs, 2))
        assertEquals(Triple("推荐", 16f, false), tabStyle(tabs, 1))
        // Only the selected tab shows its underline.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(2, 1).map { tabs.getTabAt(it)!!.customView!!.findViewById<View>(R.id.tv_tab_line).visibility })
        tabs.getTabAt(3)!!.select()
        settle()
        assertEquals(3, pager.currentItem)
        // Tab 3 hosts the rank container as a child of the home fragment, not of the activity.
        assertTrue(main.supportFragmentManager.fragments.single().childFragmentManager.fragments.any { it is RankContainerFragment })

        // The bus event's index is what ends up as main.currentTab.
        EventBus.post(UIEventSwitchHomeTab(2))
        settle()
        assertEquals(2, main.currentTab)

        // after a recreation no handler of the old home page runs against its destroyed view
        page.recreate()
        settle()
        // A failing handler that only prints its stack trace would not fail the test, so stderr is
        // captured and must stay empty; the finally restores it even if the post throws.
        val errors = ByteArrayOutputStream()
        val stderr = System.err
        System.setErr(PrintStream(errors))
        try {
            EventBus.post(UICloseGoldBoxEvent())
            settle()
        } finally {
            System.setErr(stderr)
        }
        assertEquals("", errors.toString())
    }

    @Test
    fun homeDataDrivesTheEntrancesBannersAndWall() {
        // Both times are in epoch seconds: the envelope opens 3 s from now and the gift lasts 20
        // s.
        user.home.envelopeAt = System.currentTimeMillis() / 1000 + 3
        user.home.giftUntil = System.currentTimeMillis() / 1000 + 20
        openMain()
        tick(0)
        val packet = view<View>(R.id.redPacketEntranceView)
        assertEquals(View.VISIBLE, packet.visibility)
        // The range 2 to 4 leaves room for wall-clock time passing between setting envelopeAt and
        // the first tick.
        assertTrue(view<TextView>(R.id.redPacketTvEnvelop).text.matches(Regex("00:0[2-4]")))
        // Before the envelope opens a click routes nowhere and only shows the error toast.
        assertEquals(null, routesTo(RouteIds.redPacketPage) { click(R.id.redPacketRootView) })
        assertEquals(main.getString(R.string.red_paclet_err_msg), ShadowToast.getTextOfLatestToast())
        // Five seconds takes the 3 s countdown past zero, so the label changes and the click now
        // routes.
        tick(5)
        assertEquals(main.getString(R.string.red_paclet_text_get), view<TextView>(R.id.redPacketTvEnvelop).text)
        assertTrue(routesTo(RouteIds.redPacketPage) { click(R.id.redPacketRootView) } != null)

        assertEquals(View.VISIBLE, view<View>(R.id.llNewGift).visibility)
        assertEquals("100钻石", view<TextView>(R.id.tvNewGiftMoney).text)
        // After 5 s of ticks the 20 s gift shows about 15 s left, with the same slack as above.
        assertTrue(view<TextView>(R.id.tvNewGiftTime).text.matches(Regex("00:1[3-5]")))
        click(R.id.llNewGift)
        assertTrue(shownDialog() is NewGiftReceiveDialog)
        assertTrue(user.home.giftClaimed)
        shownDialog()!!.dismiss()
        // This brings the ticks to 20 s in total, the gift expires and its entry hides.
        tick(15)
        assertEquals(View.GONE, view<View>(R.id.llNewGift).visibility)

        assertEquals(View.VISIBLE, view<View>(R.id.ivGoldBox).visibility)
        val box = routesTo(RouteIds.goldBoxPage) { click(R.id.ivGoldBox) }!!
        assertEquals("""{"check_status":0}""", box.getStringExtra(RouteActionParser.KEY_PARAM))

        assertEquals(View.VISIBLE, view<View>(R.id.awardView).visibility)
        assertEquals("首次充值送双倍钻石", view<TextView>(R.id.tvAwardDesc).text)
        assertEquals(View.VISIBLE, view<View>(R.id.topHeartFree).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.iv_title_rank_ic).visibility)

        // getRealCount gives the number of banners, not the inflated count a looping adapter
        // reports.
        fun bannerCount(id: Int) = (view<LoopBannerView>(id).findViewById<RollPagerView>(R.id.LoopBannerPager)
            .viewPager.adapter as LoopPagerAdapter).getRealCount()
        assertEquals(2, bannerCount(R.id.loopbanner_block))
        assertEquals(1, bannerCount(R.id.viewActivityEntrance))
        assertEquals(View.VISIBLE, view<View>(R.id.viewActivityEntrance).visibility)

        EventBus.post(UIEventWinnerWallMessage("小鹿 抽中了 999 钻石"))
        settle()
        assertEquals(View.VISIBLE, view<View>(R.id.llTvWall).visibility)
        val wall = view<RecyclerView>(R.id.tvWallRecyclerView)
        assertEquals(1, wall.adapter!!.itemCount)
    }

    @Test
    fun headerEntriesRouteByGenderAndAuth() {
        openMain()
        val routed = listOf(R.id.iv_title_search_ic to RouteIds.searchPage, R.id.iv_title_rank_ic to RouteIds.rankPage,
            R.id.flHeartBeat to RouteIds.heartBeatPage, R.id.flLuck to RouteIds.luckPage, R.id.flTopVoice to RouteIds.voicePage)
        // The route id is the failure message, so a failing pair can be told apart.
        routed.forEach { (view, id) -> assertTrue("$id", routesTo(id) { click(view) } != null) }
        click(R.id.iv_title_gift_ic)
        // The gift icon opens a web address built from the backend base and the uid rather than a
        // route.
        assertEquals("${server.backend.base}gift?uid=${user.uid}", shadowOf(app).nextStartedActivity.dataString)

        // The page stays open, so the new session is read when an entry is clicked; with gender 2
        // and no certification all three entries go to the auth page.
        server.signIn { gender = 2 }
        listOf(R.id.flHeartBeat, R.id.flLuck, R.id.flTopVoice).forEach { view ->
            assertTrue(routesTo(RouteIds.authPage) { click(view) } != null)
        }
        click(R.id.tvAccostTime)
        // The address must use https, carry the current uid and end in a one-digit notice value.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.matches(Regex("https://.*uid=${UserSession.getUid()}&notice=\\d")))

        // With authStatus 1 the heart-beat entry no longer routes to auth; it asks for permissions
        // with request code 128, camera among them.
        server.signIn { gender = 2; center.authStatus = 1 }
        assertEquals(null, routesTo(RouteIds.authPage) { click(R.id.flHeartBeat) })
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(128, asked.requestCode)
        assertTrue(android.Manifest.permission.CAMERA in asked.requestedPermissions)
        // One result is given for both slots, so two permissions are assumed to be requested.
        fun answer(result: Int) = main.onRequestPermissionsResult(128, asked.requestedPermissions, IntArray(2) { result })
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // The shadow must hold the grant too, because the page can check permissions itself as
        // well as reading the result array.
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(FemaleWaitCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Once granted, a second click opens the wait-call page at once, without asking again.
        click(R.id.flHeartBeat)
        assertEquals(FemaleWaitCallActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(routesTo(RouteIds.luckPage) { click(R.id.flLuck) } != null)
    }
}
