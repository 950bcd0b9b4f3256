/*
 * Tests the dialogs shown over the main page: the new-gift task dialog, the withdraw-sign dialog,
 * the youth alert and the new-user gift bag tip. The route helper parses an ActionEntity through
 * the app router on a fragment host activity and idles the looper. Setup puts RxJava's computation
 * scheduler on a test clock, so the countdown moves only when the test advances it. Only one of
 * these dialogs is shown at a time: one routed while another is open waits until that one closes,
 * then appears.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UICheckHeadOrPullGreetListEvent
import com.zaldanex.allclass.lib_common.event.UIEventSwitchHomeTab
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_im_ui.TestScreens.inDialog
import com.zaldanex.allclass.lib_im_ui.TestScreens.shownDialog
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.Task
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainPageDialogsTest {
    private val clock = TestScheduler()
    private lateinit var activity: androidx.fragment.app.FragmentActivity

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        activity = TestScreens.hostActivity()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * Goes through the router as a real route action would, then idles so the dialog is shown
     * before assertions.
     */
    private fun route(id: Int, param: Any?) {
        AppContext.getRouter().parserRouteAction(activity, ActionEntity(id, param))
        idle()
    }

    /**
     * Gives each task the icon text "做"+desp and the award "+"+jump, so assertions can tell which
     * task is selected.
     */
    private fun task(desp: String, jump: Int) = Task().apply { this.desp = desp; this.jump = jump; icon_text = "做$desp"; award = "+$jump" }

    @Test
    fun newGiftDialogListsTasksCountsDownAndActsByJump() {
        val tabs = TestScreens.events(UIEventSwitchHomeTab::class)
        // A 5-second countdown and two tasks with jumps 1 and 6.
        route(RouteIds.newGiftTask, NewGiftEntity().apply { ltime = 5; award = "钻石"; task = listOf(task("a", 1), task("b", 6)) })
        val dialog = shownDialog() as NewGiftReceiveDialog
        val list = inDialog<RecyclerView>(R.id.recyclerView)
        // Layout is needed for the RecyclerView to create its child rows, which getChildAt reads
        // below.
        list.measure(0, 0); list.layout(0, 0, 1000, 300)
        assertEquals(2, list.adapter!!.itemCount)
        // The first task is selected by default, and the button shows its icon text.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.ivSelect).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.ivSelect).visibility)
        assertEquals("做a", inDialog<Button>(R.id.btnPut).text)

        // After 2 of the 5 seconds, the end time shows 00:00:03.
        clock.advanceTimeBy(2, TimeUnit.SECONDS); idle()
        assertTrue(inDialog<TextView>(R.id.tvEndTime).text.contains("00:00:03"))

        list.getChildAt(1).performClick(); idle()
        assertEquals("做b", inDialog<Button>(R.id.btnPut).text)
        // a second main-page dialog waits until this one closes
        route(RouteIds.actionWithdrawSign, SignStatusEntity())
        // The gift dialog stays on top while the withdraw dialog waits.
        assertTrue(shownDialog() === dialog)
        // The selected task has jump 6. Pressing the button posts a switch to home tab 2, closes
        // the dialog and lets the waiting withdraw dialog show.
        inDialog<Button>(R.id.btnPut).performClick(); idle()
        assertEquals(listOf(UIEventSwitchHomeTab(2)), tabs)
        assertTrue(shownDialog() is WithDrawBottmDialog)
    }

    @Test
    fun newGiftDialogClosesWhenTheCountdownEnds() {
        // A 3-second countdown closes the dialog once 3 seconds have passed.
        route(RouteIds.newGiftTask, NewGiftEntity().apply { ltime = 3; task = listOf(task("a", 4)) })
        clock.advanceTimeBy(3, TimeUnit.SECONDS); idle()
        assertNull(shownDialog())

        // with no tasks it still shows; closed early, its countdown ends with it
        route(RouteIds.newGiftTask, NewGiftEntity().apply { ltime = 60; task = emptyList() })
        val dialog = shownDialog() as NewGiftReceiveDialog
        // With no tasks the button text is empty.
        assertEquals("", inDialog<Button>(R.id.btnPut).text)
        inDialog<View>(R.id.ivClose).performClick(); idle()
        assertTrue(dialog.timerDisposable!!.isDisposed)
    }

    @Test
    fun withdrawSignDialogPostsByTheSkipType() {
        val go = TestScreens.events(UIAppWithDrawGoEvent::class)
        val bank = TestScreens.events(UIAppBankjumpEvent::class)
        // skip_btn 1 shows the jump link. With skip_type 1, the go link posts the withdraw event
        // and closes the dialog.
        route(RouteIds.actionWithdrawSign, SignStatusEntity().apply { skip_btn = 1; skip_type = 1 })
        assertEquals(View.VISIBLE, inDialog<View>(R.id.jump_tv).visibility)
        inDialog<View>(R.id.withdraw_go_tv).performClick(); idle()
        assertEquals(1, go.size)
        assertNull(shownDialog())

        route(RouteIds.actionWithdrawSign, SignStatusEntity().apply { skip_btn = 0; skip_type = 2 })
        // skip_btn 0 hides the jump link. A click on it still posts the bank event and closes the
        // dialog.
        assertEquals(View.GONE, inDialog<View>(R.id.jump_tv).visibility)
        inDialog<View>(R.id.jump_tv).performClick(); idle()
        assertEquals(1, bank.size)
        assertNull(shownDialog())

        // without a sign status the links do nothing
        route(RouteIds.actionWithdrawSign, null)
        // Both links are clicked, yet neither counter moves.
        listOf(R.id.withdraw_go_tv, R.id.jump_tv).forEach { inDialog<View>(it).performClick() }
        idle()
        assertEquals(1 to 1, go.size to bank.size)
    }

    @Test
    fun youthAndGiftBagDialogsActAndCloseThenTheQueuedOneShows() {
        val checks = TestScreens.events(UICheckHeadOrPullGreetListEvent::class)
        // The youth alert is shown first, so the routed gift dialog has to wait behind it.
        YouthAlertDialog.create { }.showDialog(activity.supportFragmentManager, "youth"); idle()
        route(RouteIds.newGiftTask, NewGiftEntity().apply { ltime = 60; task = listOf(task("a", 4)) })
        assertTrue(shownDialog() is YouthAlertDialog)
        // Agreeing posts one check event and closes the alert, and then the waiting gift dialog
        // appears.
        inDialog<View>(R.id.btnAgree).performClick(); idle()
        assertEquals(1, checks.size)
        assertTrue(shownDialog() is NewGiftReceiveDialog)
        shownDialog()!!.dismiss(); idle()

        YouthAlertDialog.create { }.showDialog(activity.supportFragmentManager, "youth"); idle()
        // This button closes the alert, and nothing else is waiting to show.
        inDialog<View>(R.id.tvSetYouth).performClick(); idle()
        assertNull(shownDialog())

        // A default gift entity is passed as JSON. The titles are checked against the string
        // resources.
        NewUserGiftBagTipDialog.newInstance { putString("intentJsonParam", com.google.gson.Gson().toJson(NewPeopleGiftEntity())) }
            .showDialog(activity.supportFragmentManager, "bag"); idle()
        assertEquals(activity.getString(R.string.dialog_title_newuser_gold), inDialog<TextView>(R.id.tvGold).text)
        assertEquals(activity.getString(R.string.dialog_title_newuser_ticket), inDialog<TextView>(R.id.tvTicket).text)
        // The use button closes the tip.
        inDialog<View>(R.id.btnUse).performClick(); idle()
        assertNull(shownDialog())
    }
}
