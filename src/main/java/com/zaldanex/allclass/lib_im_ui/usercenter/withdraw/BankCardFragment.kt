/*
 * Runs a screen for withdrawing to a bank card. On each resume it asks the view model for cash
 * rules, stores the result in cashParm and writes it into the account, balance, limit and rule
 * views. Submitting checks the amount and card. It then submits directly, or for a logged-in user
 * fetches sign status, whose observer opens the sign page or submits. Bus events and the sign-link
 * result lead into the same submit or web-page routes. A successful withdrawal opens the success
 * page and clears the amount, and every navigation goes through routeAction.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.withdraw

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithdrawSuccessIntentEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class BankCardFragment : BaseFragment() {

    /**
     * Holds the latest cash-rule result. It stays null until cashParamResult first emits, and the
     * submit, sign and route calls read the card, identity, mobile and name from it.
     */
    private var cashParm: CashParmEntity? = null

    /**
     * Assigned in initViews. Because it is lateinit, any read before that assignment throws.
     */
    lateinit var userCenterViewModel: UserCenterViewModel


    override fun getLayoutId(): Int = R.layout.fragment_withdraw_bankcard

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so cashParamResult emits again and cashParm
        // and the views are refreshed after returning from another screen.
        userCenterViewModel.fetchCashRule("1")
    }


    override fun initViews() {
        super.initViews()

        // The factory-built view model is scoped to this fragment, so it outlives a recreated view
        // while the observers below are tied to the view's lifecycle.
        userCenterViewModel = ViewModelProvider(
                this,
                UserCenterViewModel.ViewModelFactory()
        ).get(UserCenterViewModel::class.java)

        // Each emission replaces cashParm before the views are redrawn, so later clicks and events
        // use the newest card and limits.
        userCenterViewModel.cashParamResult.observe(viewLifecycleOwner) { entity ->
            cashParm = entity
            updateCashViews(entity)
        }

        userCenterViewModel.signStatusInfoEvent.observeNew(viewLifecycleOwner) { info ->
            if(info.getSign_status()==0){
                val skipBtn = info.getSkip_btn()
                routeAction<SignStatusEntity>(mContext, RouteIds.RouteActions.signPage()) {
                    setSkip_btn(skipBtn)
                    setSkip_type(2)
                }
            }else{
                     submitWithdraw()
            }
        }

        // Bus subscriptions, like the observers, are disposed with this fragment's view rather than
        // with the view model.
        viewDisposables.add(EventBus.subscribe(UIAppBankjumpEvent::class){
            submitWithdraw()
        })

        viewDisposables.add(EventBus.subscribe(UIAppBankGoEvent::class){
            // Its result arrives through drawSignInfoEvent, whose observer passes it to
            // openSignUrl.
            userCenterViewModel.requestDrawSign(cashParm?.getIdentityCard()!!,cashParm?.getMobile()!!,cashParm?.getRealName()!!)
        })

        userCenterViewModel.drawSignInfoEvent.observeNew(viewLifecycleOwner) { t ->
            openSignUrl(t)
        }

        // The amount is read into the success page's parameters before the field is cleared.
        // Swapping these steps would pass an empty amount.
        userCenterViewModel.withDrawResult.observeNew(viewLifecycleOwner){
            routeAction<WithdrawSuccessIntentEntity>(mContext, RouteIds.RouteActions.withdrawSuccessPage()) {
                setType("bank")
                setCardNumber(cashParm?.getCardNumber()!!)
                setMoney(requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim())
            }
            requireView().findViewById<EditText>(R.id.etWithdrawNum).setText("")
        }

        requireView().findViewById<LinearLayout>(R.id.llAccount).setOnClickListener {
            routeAction<CommonIntentEntity>(mContext, RouteIds.RouteActions.commonPage()) {
                setContent("bank")
            }

        }

        // The checks run in order: an empty amount first, then the card. A null, empty or "0" card
        // number counts as no bound account, and only then does withdrawal start.
        requireView().findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {

            val number = requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim()
            if (number.isEmpty()){
                ToastUtils.show(getString(R.string.withdraw_input_info))
                return@setOnClickListener
            }
            val cardNumber = cashParm?.getCardNumber()
            if(cardNumber.isNullOrEmpty() || cardNumber == "0"){
                ToastUtils.show(getString(R.string.withdraw_add_account))
                return@setOnClickListener
            }

            // For a logged-in user the sign status is fetched first, and its observer either opens
            // the sign page or submits.
            if(!UserSession.isLogin()){
                submitWithdraw()
            }else{
                userCenterViewModel.fetchSignStatus(cashParm?.getIdentityCard()!!,cashParm?.getRealName()!!)
            }

        }

        requireView().findViewById<TextView>(R.id.tvClass).setOnClickListener {
            routeAction<WebIntent>(mContext, RouteIds.RouteActions.webPage()) {
                this.url = cashParm?.getRuleUrl()
            }
        }


    }

    private fun openSignUrl(t: DrawsignEntity) {
        val url = t.getUrl()
        routeAction<WebIntent>(mContext, RouteIds.RouteActions.webPage()) {
            this.url = url
        }
    }

    // Builds the action with a reflectively created parameter and dispatches it only when a context is available.
    private inline fun <reified T : Any> routeAction(context: Context?, id: Int, setup: T.() -> Unit) {
        val action = ActionEntity()
        action.id = id
        // T needs a no-argument constructor, made accessible so non-public ones also work. The
        // setup block runs on the same object already stored in action.param, so its changes reach
        // the router.
        val constructor = T::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance()
        action.param = param
        param.setup()
        // With a null context the action is built and then dropped without routing.
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * Sends the trimmed amount text plus the identity, card and name from cashParm, with a fixed
     * "1" and an empty last argument. It is reached from the click path, the sign-status observer
     * and UIAppBankjumpEvent.
     */
    fun submitWithdraw() {
        userCenterViewModel.submitWithDraw(
            requireView().findViewById<EditText>(R.id.etWithdrawNum).text.toString().trim(),
            cashParm?.getIdentityCard()!!,
            cashParm?.getCardNumber()!!,
            "1",
            cashParm?.getRealName()!!,
            ""
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateCashViews(entity: CashParmEntity) {
        // A card number of "0" shows the add-account prompt instead, matching the "0" check in the
        // submit click handler.
        requireView().findViewById<TextView>(R.id.tvAccount).setText(if (entity.getCardNumber() == "0")getString(R.string.withdraw_add_bank_account) else entity.getCardNumber())
        requireView().findViewById<TextView>(R.id.tvBalance).setText(getString(R.string.withdraw_ali_ingot_balance) + entity.getIngotBalance())
        requireView().findViewById<EditText>(R.id.etWithdrawNum).setHint(getString(R.string.withdraw_ali_max) + entity.getWithdrawMax()+getString(R.string.withdraw_ali_ingot))
        requireView().findViewById<TextView>(R.id.tvMin).setText(getString(R.string.withdraw_ali_min) + entity.getWithdrawMin()+getString(R.string.withdraw_ali_ingot))
        requireView().findViewById<TextView>(R.id.tvLimit).setText(getString(R.string.withdraw_ali_everyday_left) + entity.getWithdrawMax()+getString(R.string.withdraw_ali_everyday_right))
        // Rule text is shown only when it is non-null and non-empty. Otherwise tvRule keeps its
        // visibility from the layout.
        val rule = entity.getRule()?.takeIf { it.isNotEmpty() }
        rule?.let {
            ViewUtils.setVisible(requireView().findViewById<TextView>(R.id.tvRule), true)
            requireView().findViewById<TextView>(R.id.tvRule).setText(getString(R.string.withdraw_detail) + ":\n"+ it)
        }
    }

    fun doNothing() {}
}
