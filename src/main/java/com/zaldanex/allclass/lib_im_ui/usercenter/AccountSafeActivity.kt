/*
 * Shows the account security screen: the bound phone number in masked form, the bound WeChat
 * account, and rows that open the phone-binding route, start a WeChat login, or open the write-off
 * route. Binding WeChat is a round trip. The row calls PassportSDK's WeChat login, and the
 * EventBus subscriber then waits for a PassportActionResult. A successful WeChat login passes its
 * auth info to AccountViewModel.loginWithWechat, and the view model's loginUser LiveData then
 * rewrites the WeChat row. Failed results only show their error message. The phone and WeChat
 * texts are read from UserSession once, when initViews runs.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.account.AccountViewModel
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult

class AccountSafeActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Runs the WeChat login and exposes the resulting user through loginUser. It is created before
     * the subscription and the observer that use it.
     */
    lateinit var accountViewModel: AccountViewModel
    override fun initViews() {
        super.initViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModelFactory()
        )[UserCenterViewModel::class.java]
        accountViewModel = ViewModelProvider(
            this,
            AccountViewModel.Factory()
        )[AccountViewModel::class.java]
        // The subscription ends with this activity, not with the view model that outlives it.
        pageDisposables.add(EventBus.subscribe(PassportActionResult::class, {
            // Only login results are handled; any other action value is ignored.
            when (it.action) {
                PassportActionResult.ACTION_LOGIN -> {
                    // A code of 0 takes the success path; any other code falls to the error
                    // branch.
                    if (it.code == 0) {
                        // Only the WeChat channel is acted on, so a successful login from another
                        // channel does nothing here. A WeChat result whose wxAuthInfo is null is
                        // dropped as well.
                        when (it.channel) {
                            PassportActionResult.CHANNEL_WECHAT -> {
                                it.wxAuthInfo?.let { info ->
                                    accountViewModel.loginWithWechat(info)
                                }
                            }
                        }
                    } else {
                        // An error with a null or empty message shows no toast at all.
                        if (!it.errorMsg.isNullOrEmpty()) {
                            ToastUtils.show(it.errorMsg)
                        }
                    }
                }
            }
        }))
        // loginUser is nullable; when it is null, no observer is registered and the WeChat row
        // never updates. Using this activity as the lifecycle owner stops delivery once the
        // activity is destroyed.
        accountViewModel.loginUser?.observe(this, Observer<LoginUserEntity> {
            ToastUtils.show(getString(R.string.bindingphone_success))
            // Replaces the text that initViews set from UserSession with the account carried by
            // the new login user.
            findViewById<IconTitleView>(R.id.viewBindWechat).getRightTextView().setText(it.wechatAccount)
        })
        val phoneNumber = UserSession.getPhoneNumber()
        ViewUtils.setVisible(findViewById<IconTitleView>(R.id.viewBindPhone).getRightTextView(),true)
        // Masks the middle four digits of an 11-digit phone number
        findViewById<IconTitleView>(R.id.viewBindPhone).getRightTextView().setText(if(!phoneNumber.isNullOrEmpty() && phoneNumber.length == 11) {
            // Example: "12345678901" keeps "123", replaces indices 3 to 6 with four asterisks and
            // keeps "8901", giving "123****8901". A non-empty number of any other length shows the
            // not-bound text instead.
            phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, phoneNumber.length)
        } else getString(R.string.account_safe_not_bind))
        ViewUtils.setVisible(findViewById<IconTitleView>(R.id.viewBindWechat).getRightTextView(),true)
        // A null or empty WeChat account shows the not-bound text; otherwise the account from the
        // session is shown.
        findViewById<IconTitleView>(R.id.viewBindWechat).getRightTextView().setText(UserSession.getWechatAccount().let {
            if(it.isNullOrEmpty()) {
                getString(R.string.account_safe_not_bind)
            } else {
                UserSession.getWechatAccount()
            }
        })
        findViewById<IconTitleView>(R.id.viewBindPhone).setOnClickListener {
            val action = ActionEntity()
            action.id = RouteActions.bindPhoneId()
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
        findViewById<IconTitleView>(R.id.viewBindWechat).setOnClickListener {
            // Nothing is read back from this call. The screen reacts only when a
            // PassportActionResult reaches the EventBus subscriber above.
            PassportSDK.getInstance().wechatLogin(this)
        }
        findViewById<IconTitleView>(R.id.viewWriteOff).setOnClickListener {
            val action = ActionEntity()
            // Uses the same router pattern as the phone row, with no parameter object attached.
            action.id = RouteActions.writeOffId()
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_account_safe)
        showTitleBar(true)
        setTitleText(getString(R.string.account_safe_title))
    }
}
