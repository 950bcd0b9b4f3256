/*
 * Tests AccountViewModel and UserCenterViewModel against a BackendRule: SMS-code, WeChat and token
 * logins, saving gender, code verification, unbinding, real-name submission, the withdraw account
 * and account write-off. Each test starts a call and settles the backend. It then reads the
 * model's LiveData, the latest toast, the shared preferences or the backend's stored users.
 */
package com.zaldanex.allclass.lib_im_ui.account

import com.zaldanex.allclass.backend.BackendRule
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_im_ui.api.AccountApi
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    @get:Rule
    val server = BackendRule()
    private val model = AccountViewModel()
    private val phone = "13812345678"

    /**
     * Reads an int from the user_session preferences, or -1 when the key is absent.
     */
    private fun session(key: String) = RuntimeEnvironment.getApplication().getSharedPreferences("user_session", 0).getInt(key, -1)

    /**
     * Asks for a code of the given type, checks that ret_code is 0 and returns the code the
     * backend recorded for the phone.
     */
    private fun requestCode(type: String = "login"): String {
        model.requestLoginResult(phone, type)
        server.settle()
        assertEquals(0, model.httpResult.value!!.ret_code)
        return server.backend.smsCodes.getValue(phone)
    }

    @Test
    fun phoneLoginWithTheSmsCodeGivesANewUser() {
        model.loginByVerifyCode(phone, requestCode())
        server.settle()
        val user = model.loginUser.value!!
        val stored = server.backend.users.getValue(user.userId)
        assertEquals(phone, stored.phone)
        assertEquals(stored.token, user.token)
        // A new user starts with gender 0.
        assertEquals(0, user.gender)
    }

    @Test
    fun aWrongCodeLogsNobodyInAndToastsTheServersMessage() {
        val code = requestCode()
        // Picks a code that is sure to differ from the one that was sent.
        model.loginByVerifyCode(phone, if (code == "1111") "2222" else "1111")
        server.settle()
        assertNull(model.loginUser.value)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A rejected code creates no backend user.
        assertTrue(server.backend.users.isEmpty())
    }

    @Test
    fun weChatAndOneKeyLoginsFindOrCreateTheirUser() {
        model.loginWithWechat(WXAuthUserInfo(openid = "wx-1", nickname = "阿明"))
        server.settle()
        val wx = model.loginUser.value!!
        assertEquals("阿明", wx.wechatAccount)
        // The WeChat login also records the new uid, paired with 5, as the SDK's logged-in user.
        assertEquals(wx.userId to 5, PassportSDK.getInstance().loggedInUser)
        var oneKey: LoginUserEntity? = null
        // The token's middle segment is the phone in URL-safe base64 without padding. The
        // assertion below shows the backend resolves the user from it.
        val token = "nqt." + Base64.getUrlEncoder().withoutPadding().encodeToString(phone.toByteArray()) + ".ab12"
        AccountApi.loginByToken(token, "1", "1").subscribe { oneKey = it }
        server.settle()
        assertEquals(phone, server.backend.users.getValue(oneKey!!.userId).phone)
        // The WeChat login and the token login each created a separate user.
        assertEquals(2, server.backend.users.size)
    }

    @Test
    fun saveSexStoresTheGenderAndAForgedSignIsRefused() {
        val user = server.signIn(phone)
        // A forged sign is refused with the server's message, shown as a toast.
        model.saveSex(1, yySign = "forged")
        server.settle()
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast())
        model.saveSex(1)
        server.settle()
        assertEquals(1, model.saveSex.value!!.sexListBean!!.gender)
        assertEquals(2, user.gender)
    }

    @Test
    fun verifyCodeStoresTheSentCodeInTheSessionBeforePosting() {
        val user = server.signIn(phone)
        val code = requestCode("verify")
        val seenInSession = ArrayList<Int>()
        // The observer reads the session when statusCode emits. Seeing [3] shows the code was
        // stored before the value was posted.
        model.statusCode.observeForever { seenInSession.add(session("status_code")) }
        model.verifyCode(phone, code, 3)
        server.settle()
        assertEquals(listOf(3), seenInSession)
        assertEquals(3, user.statusCode)
    }

    @Test
    fun unbindAccountResetsTheClearState() {
        server.signIn(phone)
        // unbindAccount resets the stored clear state from 2 to 0.
        UserSession.setClearState(2)
        model.unbindAccount()
        server.settle()
        assertNotNull(model.clearResult.value)
        assertEquals(0, session("clear_state"))
    }

    @Test
    fun realNameAndTheWithdrawAccountAreStoredAndAWrittenOffUserIsGone() {
        val user = server.signIn(phone)
        // 0000 is not the code that was sent, so this submission is rejected.
        model.submitRealName(phone, "王五", "110101199001011234", "", "0000")
        server.settle()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // These three calls are queued and handled by the single settle below.
        model.submitRealName(phone, "王五", "110101199001011234", "", requestCode("verify"))
        model.uploadUserImages("id/a.png", "id/b.png", "id/c.png")
        val center = UserCenterViewModel()
        center.saveAccount("2", "wang@example.com")
        server.settle()
        assertEquals(1, model.editUserUpdate.value!!.isReveive())
        assertEquals("王五", user.realName)
        assertNotNull(model.uploadResult.value)
        center.fetchCashRule("2")
        server.settle()
        assertEquals("wang@example.com", center.cashParamResult.value!!.cardNumber)
        center.writeOffAccount()
        server.settle()
        // Write-off removes the user from the backend.
        assertFalse(user.uid in server.backend.users)
    }
}
