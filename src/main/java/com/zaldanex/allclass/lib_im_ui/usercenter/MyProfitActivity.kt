/*
 * Shows the user's ingot balance and any frozen amount, and opens the withdraw, record, conversion
 * and web pages. initViews creates the view model, subscribes to its profit and
 * withdraw-authorization results and wires the buttons; onResume then asks for profit data each
 * time the screen comes back. Each profit result overwrites profitEntity and the shown figures.
 * The conversion button reads that cached profitEntity, so its choice follows the latest result
 * received. Every navigation goes through the app router with an ActionEntity whose id picks the
 * destination.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity

class MyProfitActivity : BaseActivity() {
    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Holds the last profit result received. It stays null until the first result arrives, and
     * while it is null the conversion button goes straight to the conversion page.
     */
    var profitEntity: IngotProfitEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppContext.appConfig().getMyProfitLayout())
        showTitleBar(false)
    }

    override fun initViews() {
        super.initViews()
        userCenterViewModel = ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(UserCenterViewModel::class.java)
        // Because of the safe call, a null result holder means no observer is attached and the
        // figures never update.
        userCenterViewModel.ingotProfitResult?.observe(this, Observer {
            profitEntity = it
            findViewById<TextView>(R.id.tvDiamondNum).text = it.ingotBalance
            // The frozen row shows only when restrictCashAmount is above zero.
            findViewById<LinearLayout>(R.id.llFreeze).setVisible(it.restrictCashAmount > 0)
            findViewById<TextView>(R.id.tvFreeze).text = getString(R.string.my_profit_can_user_ingot) + it.cashAmount + getString(R.string.my_profit_freeze_ingot) + it.restrictCashAmount
        })
        // Any emitted value opens the withdraw page. The withdraw button only starts the
        // authorization, so navigation waits for this result.
        userCenterViewModel.authWithDrawResult?.observe(this, Observer {
            val routeAction = ActionEntity()
            routeAction.id = RouteActions.withdraw()
            AppContext.getRouter()!!.parserRouteAction(this, routeAction)
        })
        findViewById<TextView>(R.id.tvWithdraw)?.setOnClickListener {
            val routeAction = ActionEntity()
            routeAction.id = RouteActions.withdrawRecord()
            AppContext.getRouter()!!.parserRouteAction(this, routeAction)
        }
        findViewById<TextView>(R.id.tvEarnings)?.setOnClickListener {
            val routeAction = ActionEntity()
            routeAction.id = RouteActions.earningsRecord()
            AppContext.getRouter()!!.parserRouteAction(this, routeAction)
        }
        findViewById<Button>(R.id.btnWithdraw).setOnClickListener {
            userCenterViewModel.authWithDraw()
        }
        findViewById<Button>(R.id.btnConvertDiamond).setOnClickListener {
            // Frozen ingots block the conversion, so explain the reason instead of opening the conversion page
            if (profitEntity?.let {
                    // && binds tighter than ||, so the dialog shows when the frozen amount exceeds
                    // the usable amount, or when anything is frozen and the usable amount is below
                    // minIngotNum. For example, restrict 5 and cash 3 show the dialog; restrict 2,
                    // cash 10 and min 20 show the dialog; restrict 0, cash 3 and min 20 open the
                    // conversion page.
                    if (it.restrictCashAmount > it.cashAmount || it.restrictCashAmount > 0 && it.cashAmount < it.minIngotNum) {
                        it
                    } else {
                        null
                    }
                } != null) {
                CommonAlertDialog.Builder().setTitle(getString(R.string.my_profit_tips)).setContent(getString(R.string.my_profit_dlg_content)).setNegativeButton(getString(R.string.cancel)) {}.setPositiveButton(getString(R.string.my_profit_check_reason)) {
                    val routeAction = ActionEntity()
                    routeAction.id = RouteActions.webPage()
                    // WebIntent is created through its declared constructor
                    val constructor = WebIntent::class.java.getDeclaredConstructor()
                    constructor.isAccessible = true
                    val webIntent = constructor.newInstance()
                    routeAction.param = webIntent
                    // The session JWT is added as a query parameter, so the page opens for the
                    // current user.
                    webIntent.url = "https://www.host.example/content/restrict?user_jwt=${UserSession.getUserJwt()}"
                    AppContext.getRouter()!!.parserRouteAction(this@MyProfitActivity, routeAction)
                }.build().show(supportFragmentManager, CommonAlertDialog::class.java.name)
            } else {
                val routeAction = ActionEntity()
                routeAction.id = RouteActions.convertDiamond()
                AppContext.getRouter()!!.parserRouteAction(this, routeAction)
            }
        }
        // Opens the same web page as the dialog's positive button, directly and without the
        // frozen-amount check.
        findViewById<Button>(R.id.btnFreezeDetail).setOnClickListener {
            val routeAction = ActionEntity()
            routeAction.id = RouteActions.webPage()
            // WebIntent is created through its declared constructor
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val webIntent = constructor.newInstance()
            routeAction.param = webIntent
            webIntent.url = "https://www.host.example/content/restrict?user_jwt=${UserSession.getUserJwt()}"
            AppContext.getRouter()!!.parserRouteAction(this, routeAction)
        }
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume so the figures reflect changes made in the pages opened
        // from here. It needs initViews to have assigned the lateinit view model first; otherwise
        // the access throws.
        userCenterViewModel.fetchProfitData()
    }
}
