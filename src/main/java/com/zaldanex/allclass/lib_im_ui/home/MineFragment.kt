/*
 * Shows the signed-in user's own profile screen. It loads center info through a shared view model,
 * binds that info into the layout, and turns most tapped views into router actions. initData
 * fetches the activity-scoped UserCenterViewModel, registers observers for center info,
 * authentication status and daily sign results, then requests center info and attaches click
 * listeners. Each center-info emission is stored in userHomePage, which later click handlers read
 * for URLs and auth data, so taps before the first load pass null values or do nothing. Grayscale
 * rendering is applied on view init, and again whenever the fragment is shown, if day mode is 1.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.github.fastshape.MyTextView
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NetworkUtils
import com.zaldanex.allclass.lib_baseimage.showImage
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.PreferenceHelper
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AuthIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel
import com.zaldanex.allclass.lib_im_ui.usercenter.view.UserComInfoView

/**
 * Every view lookup in this class is written getView()?.findViewById(...)!!, so any of them throws
 * if the view is gone or the configured layout lacks that id.
 */
class MineFragment : BaseUiFragment() {

    /**
     * Set only in initData, and only while an activity is attached; until then onResume and
     * onRefreshData reach it through ?. and do nothing.
     */
    private var viewModel: UserCenterViewModel? = null
    /**
     * Latest value from centerInfoEvent; null until the first emission, and replaced by each later
     * one.
     */
    private var userHomePage: UserHomePageEntity? = null
    /**
     * Base name of a per-user preference. A stored 0 (also the default when absent) shows the
     * chat-price "new" badge; tapping chat price while realCertify is not 0 stores 1.
     */
    private val priceNewIconKey = "price_new_icon"

    /**
     * The layout comes from app config, so every id looked up below must exist in whichever layout
     * this returns, or the !! lookups throw.
     */
    override fun getLayoutId(): Int {
        return AppContext.appConfig().getUsercenterLayout()
    }

    //设置全局颜色黑白效果
    /**
     *  @param saturation 0--黑白色；1--原彩色
     */
    fun applyColorSaturation(saturation:Int){
        // Builds a Paint carrying a saturation color matrix and sets it as the hardware-layer
        // paint of the activity's decor view, so the whole window is filtered, not just this
        // fragment. Saturation 0 gives grayscale and 1 leaves colors unchanged; the Int parameter
        // allows only whole values. The fragment must be attached, because activity is
        // dereferenced with !!.
        val paint = Paint()
        val cm = ColorMatrix()
        cm.setSaturation(saturation.toFloat()) // 0黑白，1原色
        val colorFilter = ColorMatrixColorFilter(cm)
        paint.setColorFilter(colorFilter)
        // The layer paint stays on the decor view until another call replaces it; within this
        // class the method is only called with 0.
        activity!!.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Applies grayscale once when the view is set up, and only when day mode equals 1; any other
     * mode leaves the window as it is.
     */
    override fun onInitView(view: View?) {
        super.onInitView(view)
        //黑白效果
        if(UserSession.getDayMode()==1) applyColorSaturation(0)
    }

    /**
     * Runs on show/hide through fragment transactions. Each time the fragment becomes visible with
     * day mode 1, grayscale is set again, so a mode switched elsewhere takes effect when this
     * screen returns. A mode other than 1 leaves whatever filter is already on the window.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //黑白效果
        if(!hidden&&UserSession.getDayMode()==1) applyColorSaturation(0)
    }

    /**
     * Visitors skip the fetch; for others the result arrives through immortalAuthStatusResult,
     * whose observer in initData shows or hides rlRemind.
     */
    override fun onResume() {
        super.onResume()
        if (!UserSession.isVisitor()) {
            viewModel?.fetchImmortalStatus()
        }
    }

    /**
     * The refreshed center info comes back through centerInfoEvent and is bound by
     * bindUserHomePage.
     */
    override fun onRefreshData() {
        super.onRefreshData()
        viewModel?.getMyCenterInfo()
    }

    /**
     * Order matters here: the view model is obtained, then observers are attached, then center
     * info is requested, and finally click listeners are wired. The listeners are wired even when
     * viewModel stayed null.
     */
    override fun initData() {
        super.initData()
        // Scoped to the activity, so fragments of the same activity that ask for
        // UserCenterViewModel share this instance and its LiveData. If activity is null, viewModel
        // stays null and all observers and fetches below are skipped.
        viewModel = activity?.run {
            ViewModelProvider(this).get(UserCenterViewModel::class.java)
        }
        // Tied to viewLifecycleOwner, so the observer goes away with the view. userHomePage is
        // updated before binding, so click handlers always read the newest data.
        viewModel?.centerInfoEvent?.observe(viewLifecycleOwner, Observer {
            userHomePage=it
            bindUserHomePage(it)
        })

        ViewUtils.setVisible(getView()?.findViewById(R.id.fl_chat_price), true)
        // The key is made user-specific through userKey, so each account keeps its own flag.
        // Example: a user with no stored value reads the default 0 and sees the badge; after a
        // chat-price tap stores 1, the badge stays hidden on the next initData.
        ViewUtils.setVisible(getView()?.findViewById(R.id.iv_chat_price_new),
            PreferenceHelper.getInt(
                context,
                PreferenceHelper.userKey(priceNewIconKey), 0
            ) == 0
        )

        // rlRemind is shown only when immortalAuthStatus is exactly 0; every other value hides it.
        viewModel?.immortalAuthStatusResult?.observe(this, Observer {
            ViewUtils.setVisible(getView()?.findViewById(R.id.rlRemind), it.immortalAuthStatus == 0)
        })
        // Opens the day-sign route only when isLayer is 1 and signList is non-null and non-empty;
        // every other case shows the already-signed toast. Example: isLayer 1 with an empty list
        // gives the toast.
        viewModel?.daySignResult?.observe(this, Observer {
            var layer = it.isLayer
            var signList = it.signList
            if (layer == 1 && signList != null && !signList.isEmpty()) {
                val ctx = context
                val action = ActionEntity()
                action.id = RouteIds.RouteActions.getDaySignAction()
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, action)
                }
            } else {
                ToastUtils.showToast(getString(R.string.minefragment_alreay_sign))
            }
        })

        // Requested after the observers above are registered; the result is bound through
        // centerInfoEvent.
        viewModel?.getMyCenterInfo()

        getView()?.findViewById<TextView>(R.id.homepage_to_setting)!!.setOnClickListener {
            // context is read at tap time; if the fragment is detached it is null and the route is
            // skipped silently. The same pattern appears in every handler below.
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getSettingAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        // ivUserEdit and user_photo both open the same edit-profile route.
        getView()?.findViewById<TextView>(R.id.ivUserEdit)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getEditProfileAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        getView()?.findViewById<SimpleDraweeView>(R.id.user_photo)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getEditProfileAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        // user_followed, user_fans and user_closefriend all open the relation-list route and
        // differ only in the id set on the HomeTabEntity param: 1012, 1013 and 1014.
        getView()?.findViewById<TextView>(R.id.user_followed)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getRelationListAction()
            // getDeclaredConstructor() with no arguments needs HomeTabEntity to have a no-arg
            // constructor, or the tap throws NoSuchMethodException. isAccessible lets the
            // constructor run even if it is not public.
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            // The param is attached before its id is set; because it is the same object, the
            // router still sees the id.
            action.param = intentEntity
            intentEntity.id = 1012
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        getView()?.findViewById<TextView>(R.id.user_fans)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getRelationListAction()
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            action.param = intentEntity
            intentEntity.id = 1013
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        getView()?.findViewById<TextView>(R.id.user_closefriend)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getRelationListAction()
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            action.param = intentEntity
            intentEntity.id = 1014
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        getView()?.findViewById<TextView>(R.id.user_my_accost)!!.setOnClickListener {
            // notice is 1 when notifications are enabled, else 0. For example uid 42 with
            // notifications off ends the URL with uid=42&notice=0.
            val notice = if (NetworkUtils.isNotificationEnabled(context)) 1 else 0
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getWebAction()
            val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val webIntent = paramConstructor.newInstance()
            action.param = webIntent
            // The uid and notification state are read on each tap, so the URL reflects the current
            // session and settings.
            webIntent.url =
                "https://www.chatapp.example/accost/index?uid=" + UserSession.getUid() + "&notice=$notice"
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<TextView>(R.id.user_my_moment)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getMyMomentAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }
        // Visitors and users whose session sex is 1 open the my-av route; everyone else opens av
        // settings.
        getView()?.findViewById<TextView>(R.id.user_my_av)!!.setOnClickListener {
            if (UserSession.isVisitor() || UserSession.getSex() == 1) {
                val ctx = context
                val routeMyAv = ActionEntity()
                routeMyAv.id = RouteIds.RouteActions.getMyAvAction()
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, routeMyAv)
                }
            } else {
                val ctx = context
                val routeAvSetting = ActionEntity()
                routeAvSetting.id = RouteIds.RouteActions.getAvSettingAction()
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, routeAvSetting)
                }
            }

        }
        getView()?.findViewById<TextView>(R.id.user_my_tag)!!.setOnClickListener {
            val ctx = context
            val routeLable = ActionEntity()
            routeLable.id = RouteIds.RouteActions.getUserTagAction()
            val paramConstructor = UserHomePageEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val pageEntity = paramConstructor.newInstance()
            routeLable.param = pageEntity
            // Only userInfo from the last loaded page is passed on; before center info loads it is
            // null.
            pageEntity.userInfo = userHomePage?.userInfo
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, routeLable)
            }
        }
        getView()?.findViewById<TextView>(R.id.user_day_task)!!.setOnClickListener {
            val ctx = context
            val web = ActionEntity()
            web.id = RouteIds.RouteActions.getWebAction()
            val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val webIntent = paramConstructor.newInstance()
            web.param = webIntent
            // The sign URL is taken from the session at tap time, not from the loaded center info.
            webIntent.url = UserSession.getSignUrl()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, web)
            }

        }
        getView()?.findViewById<TextView>(R.id.user_my_sign)!!.setOnClickListener {
            // This only starts the fetch; navigation or the toast happens later in the
            // daySignResult observer.
            viewModel?.fetchDaySign()
        }

        getView()?.findViewById<TextView>(R.id.homepage_greet_setting)!!.setOnClickListener {
            // Session sex 1 opens greet settings; any other value opens av settings, the same
            // route as the else branch of user_my_av.
            if (UserSession.getSex() == 1) {
                val ctx = context
                val action = ActionEntity()
                action.id = RouteIds.RouteActions.getGreetSettingAction()
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, action)
                }

            } else {
                val ctx = context
                val action = ActionEntity()
                action.id = RouteIds.RouteActions.getAvSettingAction()
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, action)
                }
            }
        }

        //等级
        getView()?.findViewById<TextView>(R.id.homepage_my_lvl)!!.setOnClickListener {
            val ctx = context
            val webAction = ActionEntity()
            webAction.id = RouteIds.RouteActions.getWebAction()
            val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val webIntent = paramConstructor.newInstance()
            webAction.param = webIntent
            // levelUrl is null until center info has loaded, and a null URL is passed to the
            // router as is.
            webIntent.url = userHomePage?.levelUrl
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, webAction)
            }
        }

        //邀请
        getView()?.findViewById<TextView>(R.id.homepage_invite)!!.setOnClickListener {
            val ctx = context
            val webAction = ActionEntity()
            webAction.id = RouteIds.RouteActions.getWebAction()
            val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val webIntent = paramConstructor.newInstance()
            webAction.param = webIntent
            webIntent.url = userHomePage?.inviteUrl
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, webAction)
            }
        }

        //充值
        getView()?.findViewById<TextView>(R.id.user_to_recharge)!!.setOnClickListener {
            val ctx = context
            val intentRecharge = ActionEntity()
            intentRecharge.id = RouteIds.RouteActions.getWalletAction()
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            intentRecharge.param = intentEntity
            // Uses the same route and param id (1023) as homepage_wallet, so both taps build the
            // same action.
            intentEntity.id = 1023
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, intentRecharge)
            }

        }

        getView()?.findViewById<TextView>(R.id.homepage_beat_setting)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getBeatSettingAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<MyTextView>(R.id.user_vip_get)!!.setOnClickListener {
            val ctx = context
            val routeVip = ActionEntity()
            routeVip.id = RouteIds.RouteActions.getWalletAction()
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            routeVip.param = intentEntity
            // Same wallet route as recharge, but with param id 1024 instead of 1023.
            intentEntity.id = 1024
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, routeVip)
            }
        }

        getView()?.findViewById<ImageView>(R.id.ivFemalEarnings)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getFemaleEarningsAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<RelativeLayout>(R.id.rlRemind)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            // Same certify route as the positive button of the chat-price dialog below.
            action.id = RouteIds.RouteActions.getCertifyAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<TextView>(R.id.homepage_wallet)!!.setOnClickListener {
            val ctx = context
            val intentWallet = ActionEntity()
            intentWallet.id = RouteIds.RouteActions.getWalletAction()
            val paramConstructor = HomeTabEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            intentWallet.param = intentEntity
            intentEntity.id = 1023
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, intentWallet)
            }
        }

        getView()?.findViewById<RelativeLayout>(R.id.rl_diamond)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            // rl_diamond sends the coin-detail route with no param; rl_gold sends the same route
            // with a CommonIntentEntity whose content is "gold".
            action.id = RouteIds.RouteActions.getCoinDetailAction()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<RelativeLayout>(R.id.rl_gold)!!.setOnClickListener {
            val ctx = context
            val action = ActionEntity()
            action.id = RouteIds.RouteActions.getCoinDetailAction()
            val paramConstructor = CommonIntentEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val entity = paramConstructor.newInstance()
            action.param = entity
            entity.content = "gold"
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, action)
            }
        }

        getView()?.findViewById<TextView>(R.id.homepage_my_auth)!!.setOnClickListener {
            val ctx = context
            val routeAuth = ActionEntity()
            routeAuth.id = RouteIds.RouteActions.getAuthAction()
            val paramConstructor = AuthIntentEntity::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val authEntity = paramConstructor.newInstance()
            routeAuth.param = authEntity
            // Does nothing until the center info has loaded with its bindStatus.
            authEntity.bindStatus = userHomePage?.bindStatus ?: return@setOnClickListener
            // realNameAuth may still be null here even when bindStatus is present.
            authEntity.realNameAuth = userHomePage?.realNameAuth
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, routeAuth)
            }
        }
        getView()?.findViewById<TextView>(R.id.homepage_to_kf)!!
            .setOnClickListener {
                val ctx = context
                val routeKF = ActionEntity()
                routeKF.id = RouteIds.RouteActions.getWebAction()
                val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
                paramConstructor.isAccessible = true
                val webIntent = paramConstructor.newInstance()
                routeKF.param = webIntent
                webIntent.url = "https://www.chatapp.example/main/kfchat?uid=${UserSession.getUid()}"
                // showTitle and page are set on the same WebIntent alongside the uid-specific URL.
                webIntent.showTitle = false
                webIntent.page = "vip"
                if (ctx != null) {
                    AppContext.getRouter()!!.parserRouteAction(ctx, routeKF)
                }
            }
        getView()?.findViewById<TextView>(R.id.homepage_chat_price)!!
            .setOnClickListener {
                // Only realCertify exactly 0 shows the dialog. A null value (center info not
                // loaded) or any other number takes the else branch: the badge is marked as seen
                // and chatPriceUrl is opened, which is null before the load.
                if (userHomePage?.realCertify == 0) {
                    activity?.let {
                        // The activity supplies the strings, the fragment manager and the router
                        // context; the dialog is tagged with the CommonAlertDialog class name.
                        CommonAlertDialog.Builder().setTitle(it.getString(R.string.tips))
                            .setContent(it.getString(R.string.mine_realcertify_content))
                            .setPositiveButton(it.getString(R.string.mine_realcertify_go)) {
                                val route = ActionEntity()
                                route.id = RouteIds.RouteActions.getCertifyAction()
                                AppContext.getRouter()!!
                                    .parserRouteAction(it, route)
                            }.build().showDialog(it.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                } else {
                    // The badge is hidden and the flag persisted before navigating, so it stays
                    // hidden on later visits even if routing is skipped.
                    ViewUtils.setVisible(getView()?.findViewById(R.id.iv_chat_price_new), false)
                    PreferenceHelper.putInt(
                        context,
                        PreferenceHelper.userKey(priceNewIconKey), 1
                    )
                    val ctx = context
                    val webAction = ActionEntity()
                    webAction.id = RouteIds.RouteActions.getWebAction()
                    val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
                    paramConstructor.isAccessible = true
                    val webIntent = paramConstructor.newInstance()
                    webAction.param = webIntent
                    webIntent.url = userHomePage?.chatPriceUrl
                    if (ctx != null) {
                        AppContext.getRouter()!!.parserRouteAction(ctx, webAction)
                    }
                }
            }
        getView()?.findViewById<TextView>(R.id.fraud_prevention)!!.setOnClickListener {
            val ctx = context
            val intent = ActionEntity()
            intent.id = RouteIds.RouteActions.getWebAction()
            val paramConstructor = WebIntent::class.java.getDeclaredConstructor()
            paramConstructor.isAccessible = true
            val intentEntity = paramConstructor.newInstance()
            intent.param = intentEntity
            // pofUrl is read from the last loaded center info and is null before the first load.
            intentEntity.url = userHomePage?.pofUrl
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, intent)
            }
        }
    }

    /**
     * A null homePage does nothing. A null userInfo skips the name, avatar, profit and
     * gender-based visibility, but auth text, counts, VIP text, coins and the award icon are still
     * updated.
     */
    private fun bindUserHomePage(homePage: UserHomePageEntity?) {
        homePage?.run {
            userInfo?.run {
                // main comes from the loaded gender. main users see day task and sign; the others
                // see accost, tag, beat and greet settings, womenfunction and female earnings.
                val main = UserSession.isMainGender(gender)
                getView()?.findViewById<TextView>(R.id.user_name)!!.text = nickName
                getView()?.findViewById<SimpleDraweeView>(R.id.user_photo)
                    ?.showImage(headImg)

                // The shown ID comes from the session uid, not from userInfo.
                getView()?.findViewById<MyTextView>(R.id.user_id)!!.text =
                    "ID:" + UserSession.getUid()

                // Written as homePage.x because inside userInfo.run unqualified names resolve
                // against userInfo first.
                getView()?.findViewById<TextView>(R.id.tvTodayProfit)!!.text = homePage.todayProfit
                getView()?.findViewById<TextView>(R.id.tvYesterdayProfit)!!.text = homePage.yesterdayProfit
                getView()?.findViewById<TextView>(R.id.tvMonthProfit)!!.text = homePage.monthProfit
                // Only one of the first, second and third labels can show, chosen by userLabel
                // being 1, 2 or 3; any other value shows none. The VIP mark shows for any isVip
                // above 0.
                getView()?.findViewById<UserComInfoView>(R.id.userComInfo)!!.setGenderAge(gender, userAge)
                    .showSecondLabel(userLabel == 2)
                    .showFirstLabel(userLabel == 1)
                    .showThirdLabel(userLabel == 3)
                    .showVip(isVip > 0)
                    .setLevel(gender, userLevel)


                ViewUtils.setVisible(getView()?.findViewById(R.id.user_my_accost), !main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.user_my_tag), !main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.user_day_task), main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.homepage_beat_setting), !main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.homepage_greet_setting), !main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.womenfunction), !main)

                ViewUtils.setVisible(getView()?.findViewById(R.id.user_my_sign), main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.user_my_sign), main)
                ViewUtils.setVisible(getView()?.findViewById(R.id.femaleEarningsLayout), !main)
            }


            //check auth status
            realNameAuth?.run {
                // curStatus 0 to 3 each pick an auth string; any other value leaves auth_tag with
                // its previous text.
                when (curStatus) {
                    0 -> {
                        getView()?.findViewById<TextView>(R.id.auth_tag)!!
                            .setText(getString(R.string.auth_ing))
                    }
                    1 -> {
                        getView()?.findViewById<TextView>(R.id.auth_tag)!!
                            .setText(getString(R.string.auth_done))
                    }
                    2 -> {
                        getView()?.findViewById<TextView>(R.id.auth_tag)!!
                            .setText(getString(R.string.auth_fail))
                    }
                    3 -> {
                        getView()?.findViewById<TextView>(R.id.auth_tag)!!
                            .setText(getString(R.string.auth_to))
                    }
                    else -> {
                    }
                }
            }


            // Invite visibility depends on the session's invite switch being 1, not on the loaded
            // page.
            ViewUtils.setVisible(
                getView()?.findViewById(R.id.homepage_invite),
                UserSession.getInviteCode().inviteSwitch==1
            )
            ViewUtils.setVisible(getView()?.findViewById(R.id.homepage_my_lvl), homePage.levelStatus == 1)
            // The VIP and recharge containers use the session sex (shown to visitors or when sex
            // is not 1), while the blocks above use isMainGender on the loaded gender.
            ViewUtils.setVisible(
                getView()?.findViewById(R.id.user_vip_container),
                UserSession.isVisitor() || UserSession.getSex() != 1
            )
            ViewUtils.setVisible(
                getView()?.findViewById(R.id.user_recharge_container),
                UserSession.isVisitor() || UserSession.getSex() != 1
            )

            getView()?.findViewById<TextView>(R.id.user_fans)!!.text = homePage.fansCount.toString()
            getView()?.findViewById<TextView>(R.id.user_followed)!!.text = homePage.followCount.toString()
            getView()?.findViewById<TextView>(R.id.user_closefriend)!!.text =
                homePage.miyouCount.toString()
            // Here only exactly 1 selects the renewal texts, while showVip above uses > 0; for
            // example, isVip 2 shows the VIP mark with the non-VIP tip.
            if (homePage.isVip == 1) {
                getView()?.findViewById<TextView>(R.id.user_vip_tip)!!.text =
                    getString(R.string.title_closefriend) + homePage.vipEndtime
                getView()?.findViewById<MyTextView>(R.id.user_vip_get)!!.text =
                    getString(R.string.user_homepage_vip_xf)
            } else {
                getView()?.findViewById<TextView>(R.id.user_vip_tip)!!.text =
                    getString(R.string.user_vip_tip)
                getView()?.findViewById<MyTextView>(R.id.user_vip_get)!!.text =
                    getString(R.string.user_homepage_vip_get)
            }

            getString(R.string.title_closefriend) + homePage.vipEndtime

            getView()?.findViewById<TextView>(R.id.user_glod)!!.text = homePage.usercoin.toString()
            getView()?.findViewById<TextView>(R.id.user_coin)!!.text = homePage.userGold.toString()

            // The award icon shows only when bShowAward is exactly 1.
            ViewUtils.setVisible(getView()?.findViewById(R.id.ivAward), homePage.bShowAward == 1)

        }
    }

    fun release() {

    }
}
