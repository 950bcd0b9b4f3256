/*
 * Runs the Alipay withdrawal screen. Each time the fragment resumes it requests cash parameters
 * and shows them, and stores the result in cashParm, which every later action reads. Submit first
 * checks the amount and account. A guest then submits straight away. A logged-in user's request
 * goes through a sign-status check, which either routes to a sign page or submits. Bus events
 * either submit or request a draw-sign URL, which is opened in a web route. A successful
 * withdrawal routes to a result screen and clears the amount.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class AliPayFragment : BaseFragment(){

    /**
     * Assigned in initViews. Any access before that throws UninitializedPropertyAccessException,
     * so initViews must run before onResume or any handler.
     */
    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Stays null until cashParamResult first delivers. Paths that read it with !! throw until
     * then, while onRuleClick and handleWithdrawSuccess use ?. and go on with a null or empty
     * value.
     */
    private var cashParm: CashParmEntity? = null

    private fun handleCashParm(entity: CashParmEntity) {
        // The entity is stored before it is shown, so later clicks and bus events use the latest
        // parameters.
        cashParm = entity
        showCashInfo(entity)
    }

    /**
     * If ruleUrl is missing, the web route gets a null URL. Routing is skipped entirely when
     * mContext is null.
     */
    private fun onRuleClick(view: View) {
        val context = mContext
        val action = ActionEntity()
        action.id = RouteIds.actionWeb
        // Route parameters are instantiated through their declared no-arg constructor
        val constructor = WebIntent::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val webIntent = constructor.newInstance()
        action.param = webIntent
        webIntent.url = cashParm?.ruleUrl
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    private fun handleSignStatus(entity: SignStatusEntity) {
        // Only sign_status 0 sends the user to the sign route, carrying skip_btn and skip_type 1.
        // Every other value submits at once.
        if (entity.sign_status == 0) {
            val skipBtn = entity.skip_btn

            val context = mContext
            val action = ActionEntity()
            action.id = RouteIds.actionWithdrawSign
            val constructor = SignStatusEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val signIntent = constructor.newInstance()
            action.param = signIntent
            signIntent.skip_btn = skipBtn
            signIntent.skip_type = 1
            if (context != null) {
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        } else {
            submitWithdraw()
        }
    }

    /**
     * Reached after a UIAppWithDrawGoEvent triggers requestDrawSign. The returned URL is opened
     * unchecked in the web route.
     */
    private fun handleDrawSign(entity: DrawsignEntity) {
        val url = entity.url
        val context = mContext
        val action = ActionEntity()
        action.id = RouteIds.actionWeb
        val constructor = WebIntent::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val webIntent = constructor.newInstance()
        action.param = webIntent
        webIntent.url = url
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * The payload is ignored. The amount is read from the field before the field is cleared below,
     * so reversing these steps would send an empty money value.
     */
    private fun handleWithdrawSuccess(obj: Any?) {
        val context = mContext
        val action = ActionEntity()
        action.id = RouteIds.actionWithdrawSuccess
        val constructor = WithdrawSuccessIntentEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val successIntent = constructor.newInstance()
        action.param = successIntent
        successIntent.type = "ali"
        // A missing account number becomes an empty string rather than null.
        successIntent.cardNumber = cashParm?.cardNumber ?: ""
        successIntent.money = view!!.findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
        view!!.findViewById<EditText>(R.id.etWithdrawNum).setText("")
    }

    private fun onAccountClick(view: View) {
        val context = mContext
        val action = ActionEntity()
        action.id = RouteIds.actionWithdrawAccount
        val constructor = CommonIntentEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val commonIntent = constructor.newInstance()
        action.param = commonIntent
        // The same literal is also used as the success type in handleWithdrawSuccess.
        commonIntent.content = "ali"
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * Checks run in this order: empty amount, then missing account. For example, an entered 50
     * with cardNumber "0" shows the add-account toast, because "0" counts as no account, as in
     * showCashInfo. The amount is not compared with withdrawMin or withdrawMax here.
     */
    private fun onSubmitClick(view: View) {
        val number = this.view!!.findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
        if (number.isEmpty()) {
            ToastUtils.showToast(getString(R.string.withdraw_input_info))
        } else {
            val cardNumber = cashParm?.cardNumber
            if (cardNumber.isNullOrEmpty() || cardNumber == "0") {
                ToastUtils.showToast(getString(R.string.withdraw_add_account))
            } else {
                // A logged-in user's sign status is checked first and handleSignStatus decides.
                if (!UserSession.isLogin()) {
                    submitWithdraw()
                } else {
                    // identityCard and realName must be non-null for a logged-in user, or !!
                    // throws before any request.
                    val identityCard = cashParm!!.identityCard
                    val realName = cashParm!!.realName
                    userCenterViewModel.fetchSignStatus(identityCard!!, realName!!)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showCashInfo(info: CashParmEntity?) {
        info?.let {
            // A card number of "0" shows the add-account prompt instead of a number.
            view!!.findViewById<TextView>(R.id.tvAccount).setText(if (info.cardNumber == "0") getString(R.string.withdraw_add_ali_account) else info.cardNumber)
            // Labels are built by string concatenation, which is why the SetTextI18n lint check is
            // suppressed.
            view!!.findViewById<TextView>(R.id.tvBalance).setText(getString(R.string.withdraw_ali_ingot_balance) + info.ingotBalance)
            view!!.findViewById<EditText>(R.id.etWithdrawNum).setHint(getString(R.string.withdraw_ali_max) + info.withdrawMax + getString(R.string.withdraw_ali_ingot))
            view!!.findViewById<TextView>(R.id.tvMin).setText(getString(R.string.withdraw_ali_min) + info.withdrawMin + getString(R.string.withdraw_ali_ingot))
            view!!.findViewById<TextView>(R.id.tvLimit).setText(getString(R.string.withdraw_ali_everyday_left) + info.withdrawMax + getString(R.string.withdraw_ali_everyday_right))
            val rule = info.rule
            // This method only makes tvRule visible and never hides it. A later empty rule
            // therefore leaves the earlier text showing.
            if (rule != null && rule.isNotEmpty()) {
                ViewUtils.setVisible(view?.findViewById<TextView>(R.id.tvRule), true)
                view!!.findViewById<TextView>(R.id.tvRule).setText(getString(R.string.withdraw_detail) + ":\n" + rule)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_withdraw_alipay
    }

    /**
     * Sends whatever is currently in the amount field, without the checks in onSubmitClick. It is
     * reached from the guest path, from a non-zero sign status and from UIAppWithDrawjumpEvent. It
     * needs cashParm with identityCard, cardNumber and realName all non-null.
     */
    fun submitWithdraw() {
        val number = view!!.findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
        val identityCard = cashParm!!.identityCard
        val cardNumber = cashParm!!.cardNumber
        val realName = cashParm!!.realName

        userCenterViewModel.submitWithDraw(number, identityCard!!, cardNumber!!, "2", realName!!, "")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the screens this fragment routes to, so
        // the cash parameters are requested again each time.
        userCenterViewModel.fetchCashRule("2")
    }

    override fun initViews() {
        super.initViews()

        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(UserCenterViewModel::class.java)

        // This is the only stream observed with plain observe. The other results go through
        // observeNew.
        userCenterViewModel.cashParamResult.observe(viewLifecycleOwner) {
            handleCashParm(it)
        }
        userCenterViewModel.signStatusInfoEvent.observeNew(viewLifecycleOwner) {
            handleSignStatus(it)
        }
        // These subscriptions, like the observers, last as long as the view, not the view model.
        viewDisposables.add(EventBus.subscribe(UIAppWithDrawjumpEvent::class) {
            submitWithdraw()
        })
        viewDisposables.add(EventBus.subscribe(UIAppWithDrawGoEvent::class) {
            // Needs cashParm to be loaded, with identityCard, mobile and realName non-null, or !!
            // throws inside the bus callback.
            val parm = cashParm
            val idCard = parm!!.identityCard
            val mobile = parm.mobile
            val realName = parm.realName
            userCenterViewModel.requestDrawSign(idCard!!, mobile!!, realName!!)
        })
        userCenterViewModel.drawSignInfoEvent.observeNew(viewLifecycleOwner) { handleDrawSign(it) }
        userCenterViewModel.withDrawResult.observeNew(viewLifecycleOwner) { handleWithdrawSuccess(it) }

        // The account row opens the account route. Submit runs validation, and tvClass opens the
        // rule URL from cashParm.
        view!!.findViewById<LinearLayout>(R.id.llAccount).setOnClickListener { onAccountClick(it) }
        view?.findViewById<Button>(R.id.btnSubmit)?.setOnClickListener { onSubmitClick(it) }
        view!!.findViewById<TextView>(R.id.tvClass).setOnClickListener { onRuleClick(it) }
    }

}
