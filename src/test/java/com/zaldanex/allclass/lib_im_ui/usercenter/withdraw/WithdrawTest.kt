package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.TestScreens
import com.zaldanex.allclass.lib_im_ui.dialog.WithDrawBottmDialog
import org.junit.Assert.assertEquals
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
class WithdrawTest {
    @get:Rule
    val server = BackendRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withdrawShowsTheRulesChecksTheFormSignsAndSubmits() {
        val user = server.signIn().apply { ingots = 500; realName = "王五"; idCard = "110101199001011234"; accounts["1"] = "6222000011112222" }
        AppContext.getRouter().routes[RouteIds.actionWithdrawSuccess] = Activity::class.java
        AppContext.getRouter().parserRouteAction(app, ActionEntity(RouteIds.RouteActions.withdraw()))
        val controller = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        server.settle()
        val screen = controller.get()
        val text = { id: Int -> screen.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("添加支付宝账户", "元宝余额：500", "提现说明:\n满100元宝可提现，10元宝=1元"),
            listOf(R.id.tvAccount, R.id.tvBalance, R.id.tvRule).map(text))
        val submit = {
            screen.findViewById<View>(R.id.btnSubmit).performClick()
            server.settle()
        }
        submit()
        assertEquals("请输入提现数量", ShadowToast.getTextOfLatestToast())
        screen.findViewById<EditText>(R.id.etWithdrawNum).setText("200")
        submit()
        assertEquals("请先添加提现账户", ShadowToast.getTextOfLatestToast())

        user.accounts["2"] = "wangwu@alipay.example"
        controller.pause().resume()
        server.settle()
        submit()
        val sign = TestScreens.shownDialog() as WithDrawBottmDialog
        sign.requireView().findViewById<View>(R.id.withdraw_go_tv).performClick()
        server.settle()
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().contains("/sign/"))
        submit()
        assertEquals("{\"type\":\"ali\",\"card_number\":\"wangwu@alipay.example\",\"money\":\"200\"}",
            shadowOf(app).nextStartedActivity.getStringExtra("intentJsonParam"))
        assertEquals(300, user.ingots)

        screen.findViewById<View>(R.id.tvTabBankCard).performClick()
        server.settle()
        assertEquals(listOf("6222000011112222", "元宝余额：300"), listOf(R.id.tvAccount, R.id.tvBalance).map(text))
        controller.pause().stop().destroy()
    }
}
