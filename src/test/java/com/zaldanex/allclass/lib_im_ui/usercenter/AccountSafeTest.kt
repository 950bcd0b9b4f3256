package com.zaldanex.allclass.lib_im_ui.usercenter

import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountSafeTest {
    @get:Rule
    val server = BackendRule()

    private val opened = ArrayList<ActivityController<AccountSafeActivity>>()

    /** Ends the pages, so their bus subscriptions end with them. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    private fun open() = Robolectric.buildActivity(AccountSafeActivity::class.java).setup().also { opened.add(it) }.get()

    private fun AccountSafeActivity.right(id: Int) = findViewById<IconTitleView>(id).getRightTextView().text.toString()

    @Test
    fun showsTheMaskedPhoneAndBindsWechatThroughThePassport() {
        server.signIn("13812345678")
        val screen = open()
        assertEquals(listOf("138****5678", "未绑定"), listOf(screen.right(R.id.viewBindPhone), screen.right(R.id.viewBindWechat)))
        screen.findViewById<IconTitleView>(R.id.viewBindWechat).performClick()
        server.settle()
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        assertEquals("微信用户", screen.right(R.id.viewBindWechat))
        assertEquals("wx-openid-1", server.backend.users.values.single { it.wechat.isNotEmpty() }.openid)

        UserSession.save("phone" to "")
        assertEquals("未绑定", open().right(R.id.viewBindPhone))
    }
}
