/*
 * Logs a user in with a phone number and an SMS code. Tapping get-code checks that the phone field
 * is not blank, disables the button and calls requestLoginResult. The httpResult LiveData then
 * feeds onSmsResult, which on ret_code 0 starts a 60-second RxJava countdown on the button, or
 * else re-enables it and shows the server message. Tapping login checks both fields and calls
 * loginByVerifyCode. The loginUser LiveData then feeds onLoginResult, which routes to youth mode,
 * gender selection or the main page. countdownDisposable is shared by onSmsResult, which replaces
 * it, and onDestroy, which disposes it.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.github.fastshape.MyEditText
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.utils.LoginUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 手机号登录页面。
 */
class PhoneLoginActivity : BaseActivity() {

  /**
   * Set in initData; earlier calls through the safe-call operator silently do nothing.
   */
  var accountViewModel: AccountViewModel? = null
  /**
   * Holds the running countdown, so a new successful SMS result can stop the old one and onDestroy
   * can dispose it.
   */
  var countdownDisposable: Disposable? = null
  /**
   * Serves both as the number of ticks and as the base for the remaining seconds shown.
   */
  val countdownSeconds = 60L

  override fun shouldShowTitleBar(): Boolean = false

  private fun onGetCodeClicked(view: View) {
    val phoneNum: MyEditText = this.findViewById(R.id.etPhoneNum)
    // Whitespace-only input becomes null; there is no format check, so any non-blank text is sent.
    val phone: String? = phoneNum.text.toString().trim().let { if (it.isEmpty()) null else it }

    var phoneValid = false
    if (phone != null) {
      phoneValid = true
        val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
        // Disabled before the request to block repeated taps. It is re-enabled by a failed result
        // or when the countdown completes; a null result leaves it disabled.
        tvGetCode?.isEnabled = false
      requestSmsCode(phone)
    }
    if (!phoneValid) {
      ToastUtils.show(getString(R.string.phone_login_input_num))
    }
  }

  /**
   * 请求短信验证码。
   */
  private fun requestSmsCode(phoneNum: String) {
    accountViewModel?.requestLoginResult(phoneNum)
  }

  /**
   * 请求验证码结果回调处理。
   */
  private fun onSmsResult(result: HttpResult<*>?) {
    result?.let {
      val code = it.ret_code
      if (code == 0) {
        // Disposes only a still-active previous countdown, so two timers never write to the button
        // at once.
        countdownDisposable?.let { disposable ->
          if (!disposable.isDisposed) disposable else null
        }?.dispose()

        // intervalRange emits 0 through 59, the first value immediately and then one per second.
        // The label therefore shows 60 down to 1, and on completion resetGetCodeButton restores
        // the button. observeOn moves these updates to the main thread, because the timer ticks on
        // a background scheduler.
        countdownDisposable = Observable.intervalRange(0L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread())
          .doOnComplete { resetGetCodeButton() }
          .subscribe { value: Long -> updateCountdown(value) }
      } else {
        val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
        tvGetCode?.isEnabled = true
        // The message comes straight from the server's ret_msg.
        ToastUtils.show(it.ret_msg)
      }
    }
  }

  /** 重置获取验证码按钮样式 */
  private fun resetGetCodeButton() {
    val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
    tvGetCode?.let {
      it.setEnabled(true)
      it.setTextColor(ContextCompat.getColor(AppContext.instance.context, R.color.phone_login_FF9000))
      it.text = it.getContext().getString(R.string.phone_login_get_code)
    }
  }

  /** 更新倒计时显示 */
  private fun updateCountdown(count: Long) {
    val tvGetCode: MyTextView? = findViewById(R.id.tvGetCode)
    tvGetCode?.let {
      it.setTextColor(ContextCompat.getColor(AppContext.instance.context, R.color.phone_login_AAAAAA))
      // For example, a tick value of 15 gives 60 - 15 = 45, so the label ends with "  45 s".
      it.text = it.getContext().getString(R.string.phone_login_remain) + "  " + (countdownSeconds - count.toInt()) + " s"
    }
  }

  private fun onLoginClicked(view: View) {
    // Only emptiness is checked here, not the number's format.
    val phoneLen = this.findViewById<MyEditText>(R.id.etPhoneNum).text.toString().trim().length

    val phoneValid = phoneLen != 0

    if (!phoneValid) {
      ToastUtils.show(getString(R.string.phone_login_input_num))
    } else {
      val etCode: MyEditText = this.findViewById(R.id.etCode)
      val codeValid = etCode.text.toString().trim().length != 0

      if (!codeValid) {
        ToastUtils.show(getString(R.string.phone_login_input_code))
            } else {
                // submitLogin reads both fields again rather than taking these checked values.
                submitLogin()
      }
    }
  }

  /**
   * 提交登录。
   */
  private fun submitLogin() {
    accountViewModel?.let {
      val phoneNum: MyEditText = this.findViewById(R.id.etPhoneNum)
      val phone = phoneNum.text.toString().trim()
      val etCode: MyEditText = this.findViewById(R.id.etCode)
      val code = etCode.text.toString().trim()
      it.loginByVerifyCode(phone, code)
    }
  }

  /**
   * 登录结果回调处理。
   */
  private fun onLoginResult(loginUser: LoginUserEntity?) {
    loginUser?.let {
      // Both conditions must hold. This branch routes without calling finish, so this page stays
      // open.
      if (UserSession.isYouthModeEnabled() && it.youthSwitchStatus == 1) {
        ActionEntity().apply {
          id = RouteIds.youthModePage()
        }.also { action ->
          AppContext.getRouter()!!.parserRouteAction(this, action)
        }
              return
            }
      val actionEntity = ActionEntity().apply {
        // An unknown gender sends the user to gender selection first; otherwise they go straight
        // to the main page.
        id = if (UserSession.isGenderUnknown(it.gender)) RouteIds.genderSelectPage() else RouteIds.mainPage()
      }
      AppContext.getRouter()!!.parserRouteAction(this, actionEntity)
      this.finish()
        }
    }

  override fun initData() {
    super.initData()
    accountViewModel = ViewModelProvider(this, AccountViewModel.Factory())[AccountViewModel::class.java]
    LoginUtils.init()
    // Observing with this activity as the lifecycle owner delivers results only while the page is
    // active.
    accountViewModel?.httpResult?.observe(this) { this.onSmsResult(it) }
    accountViewModel?.loginUser?.observe(this) { this.onLoginResult(it) }
    // Throws if the configured layout lacks this view, since the lookup result is used without a
    // null check.
    findViewById<MyTextView>(R.id.tvGetCode).setOnClickListener {
        onGetCodeClicked(it)
    }
    findViewById<MyTextView>(R.id.tvLogin).setOnClickListener {
        onLoginClicked(it)
    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // After the default back handling, the user is routed to the login page, and this page
    // finishes.
    ActionEntity().apply {
      id = RouteIds.loginPage()
    }.also { action ->
      AppContext.getRouter()!!.parserRouteAction(this, action)
    }
    this.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The layout comes from the app configuration, so it must contain etPhoneNum, etCode,
    // tvGetCode and tvLogin.
    this.setContentView(AppContext.appConfig().phoneLoginLayoutId())
    setBackEnabled(true)
    applyTitleStyle(AppContext.appConfig().phoneLoginTitleStyle())
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops the countdown so it no longer updates the views after the page is destroyed.
    countdownDisposable?.dispose()
  }
}
