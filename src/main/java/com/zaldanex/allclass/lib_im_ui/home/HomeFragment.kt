/*
 * Hosts the home screen: it builds the tab pager from the app config, shows red-packet, gold-box,
 * gift, banner and TV-wall entrances, and routes taps to other pages through the app router.
 * initData connects HomeViewModel LiveData to the on...Changed handlers, subscribes to EventBus
 * events, sets up the tabs and sends the first view-model requests. onInitView sets visibility and
 * click handlers from the user's gender and session flags. The LiveData handlers write the cached
 * redEnvelop and goldBox entities, and the notify and click handlers read them; timers stop in
 * onDestroyView and event subscriptions end in onDetach.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.base.BaseUiFragment
import com.zaldanex.allclass.lib_basecore.utils.NetworkUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIRedpacketGetEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.view.isVisible
import com.zaldanex.allclass.lib_im_ui.ImUiManager
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UICloseGoldBoxEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventIMSysMsgNotify
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventWinnerWallMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIRedPacketNotifyEvent
import com.zaldanex.allclass.lib_im_ui.usercenter.recharge.TvWallAdapter
import com.zaldanex.allclass.lib_utils.PermissionHelper
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.math.abs

/**
 * Also acts as the pager adapter's TabSwitchCallback, building the fragments for special tab ids
 * in createTabFragment.
 */
class HomeFragment : BaseUiFragment(), HomeTabPagerAdapter.TabSwitchCallback {
    /**
     * Created in initData; every use is null-checked, so calls made before that are skipped.
     */
    var viewModel: HomeViewModel? = null
    /**
     * Last red-packet state from the view model, kept so onRedEnvelopNotify can patch its type and
     * count before broadcasting it again.
     */
    var redEnvelop: RedEnvelopEntity? = null
    /**
     * Last gold-box state; onGoldBoxClick passes it to the gold-box page and does nothing while it
     * is null.
     */
    var goldBox: GoldBoxEntity? = null
    /**
     * Holds the EventBus subscriptions made in initData until onDetach disposes them.
     */
    var compositeDisposable = CompositeDisposable()

    private val tvWallAdapter by lazy { TvWallAdapter() }
    /**
     * Returns the index of the first tab whose default is above 0, or 0 if none is; for defaults
     * [0, 2, 1] it returns 1, because the loop returns on the first match.
     */
    private fun findDefaultTabIndex(tabs: List<HomeTabEntity>): Int {
        tabs.forEachIndexed { index, homeTabEntity ->
            if (homeTabEntity.default > 0) {
                return index
            }
        }
        return 0
    }

    override fun getLayoutId(): Int {
        return AppContext.appConfig().homeLayoutId()
    }

    /**
     * Touches synthetic views such as tabViewpager, so it depends on the layout already being
     * inflated.
     */
    override fun initData() {
        super.initData()
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel?.redEnvelopLiveData?.observe(this, Observer {
            onRedEnvelopChanged(it)
        })
        viewModel?.redEnvelopNotityLiveData?.observe(this, Observer {
            onRedEnvelopNotify(it)
        })
        viewModel?.goldBoxLiveData?.observe(this, Observer {
            onGoldBoxChanged(it)
        })
        viewModel?.homeInfoLiveData?.observe(this, Observer {
            onHomeInfoChanged(it)
        })
        // EventBus subscriptions go into this fragment's compositeDisposable, not into the view
        // model's, which outlives a recreated fragment.
        compositeDisposable.add(EventBus.subscribe(UIRedpacketGetEvent::class) {
            viewModel?.requestRedEnvelopState()
        })
        compositeDisposable.add(EventBus.subscribe(UICloseGoldBoxEvent::class) {
            ivGoldBox.isVisible(false)
        })
        compositeDisposable.add(EventBus.subscribe(UIEventIMSysMsgNotify::class) {
            // Toggles the wall only when its current visibility disagrees with the flag, where
            // isOpenTVWall equal to 1 means shown.
            if ((llTvWall.visibility == View.VISIBLE) != (it.data.isOpenTVWall == 1)) {
                llTvWall.isVisible(it.data.isOpenTVWall == 1)
            }
        })
        compositeDisposable.add(EventBus.subscribe(UIEventWinnerWallMessage::class) {
            addWallMessage(it.text)
        })
        viewModel?.homeActivityBannerLiveData?.observe(this, Observer {
            onActivityBannersChanged(it)
        })
        viewModel?.loopBannerlLiveData?.observe(this, Observer {
            onLoopBannersChanged(it)
        })
        viewModel?.newGiftLiveData?.observe(this, Observer {
            onNewGiftChanged(it)
        })

        // Keeps up to three pages on each side of the current one alive.
        tabViewpager.offscreenPageLimit = 3
        val homeTabList = AppContext.appConfig().homeTabShowList
        val adapter = HomeTabPagerAdapter(homeTabList, childFragmentManager, lifecycle)
        // Computed once and shared by the tab mediator, which styles that tab as selected, and by
        // the delayed setCurrentItem below.
        val defaultIndex = findDefaultTabIndex(homeTabList)
        tabViewpager.adapter = adapter.apply {
            setCallback(this@HomeFragment)
        }
        // Each tab gets the configured custom layout; only the default tab is styled as selected
        // here (selected name, visible line, 20sp), and TabSelectionListener handles later
        // changes.
        TabLayoutMediator(tabLayout, tabViewpager) { tab, position ->
            tab.setCustomView(AppContext.appConfig().homeTabLayoutId())
            tab.customView?.let { view ->
                val name = view.findViewById<TextView>(R.id.tv_tab_name)
                val line = view.findViewById<View>(R.id.tv_tab_line)
                name.text = homeTabList[position].title
                if (position == defaultIndex) {
                    name.isSelected = true
                    line.isVisible(true)
                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                }
            }
        }.attach()
        // Switches to the default tab after 50 ms without animation; the ?. call skips it if the
        // pager view is gone by then.
        tabLayout.postDelayed({
            tabViewpager?.setCurrentItem(defaultIndex, false)
        }, 50L)
        // Keeps the tab styling in step with later selections, including the delayed jump to the
        // default tab.
        tabLayout.addOnTabSelectedListener(TabSelectionListener())

        tvWallRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        tvWallRecyclerView.adapter = tvWallAdapter
        // Initial TV-wall visibility comes from the session; UIEventIMSysMsgNotify can change it
        // later.
        if (UserSession.isTvWallOpen()) {
            llTvWall.isVisible(true)
        }
        // The requests below return their results through the LiveData observers registered above.
        // The loop banner is requested only when banners are enabled, the same flag that sets its
        // visibility in onInitView.
        ImUiManager.instance().start()
        viewModel?.requestRedEnvelop()
        viewModel?.requestHomeStatus()
        viewModel?.requestGoldBox()
        viewModel?.requestActivityBanner()
        if (UserSession.isBannerEnabled()) {
            viewModel?.requestLoopBanner()
        }
    }

    /**
     * Wraps the single message in a one-item PageHead list for the adapter, then calls start on
     * the wall's RecyclerView.
     */
    private fun addWallMessage(message: String) {
        tvWallAdapter.updateData(PageHead<String>().apply {
            list = ArrayList<String>().apply {
                add(message)
            }
        })
        tvWallRecyclerView?.start()
    }

    /**
     * Caches the state, restarts the entrance countdown from envelopTime plus one and shows the
     * entrance only when envelopCheck is 1. A non-empty giftIcon shows the new-gift view; its
     * activity timer is cancelled before it is rebound, and its click asks the view model to
     * receive the gift.
     */
    private fun onRedEnvelopChanged(envelop: RedEnvelopEntity) {
        redEnvelop = envelop
        redPacketEntranceView.startCountdown(envelop.envelopTime + 1)
        redPacketEntranceView.isVisible(envelop.envelopCheck == 1)
        viewNewGift.isVisible(envelop.giftIcon.isNotEmpty())
        if (envelop.giftIcon.isNotEmpty()) {
            viewNewGift.cancelActivityTimer()
            viewNewGift.bindGift(envelop)
            viewNewGift.clickBlock = {
                viewModel?.receiveNewGift()
            }
        }
    }

    /**
     * Patches the cached red packet with the new type and count and broadcasts it; with no cached
     * packet nothing is posted. An envelopnext of 0 hides the entrance, and any other value
     * restarts its countdown from envelopnext plus one.
     */
    private fun onRedEnvelopNotify(envelop: RedEnvelopNotityEntity) {
        redEnvelop?.envelopType = envelop.envelopType
        redEnvelop?.envelopNum = envelop.envelopNum
        redEnvelop?.let { EventBus.post(UIRedPacketNotifyEvent(it)) }
        redPacketEntranceView.startCountdown(envelop.envelopnext + 1)
        redPacketEntranceView.isVisible(envelop.envelopnext != 0)
    }

    private fun onGoldBoxChanged(goldBox: GoldBoxEntity) {
        this.goldBox = goldBox
        // The box is shown only while checkStatus is 0.
        ivGoldBox.isVisible(goldBox.checkStatus == 0)
    }

    private fun onHomeInfoChanged(homeInfo: HomeInfoStatusEntity) {
        // The award view is shown only to male users with showStatus 0, and its text is cleared
        // for any other status.
        awardView.isVisible(
            UserSession.isMale() && homeInfo.showStatus == 0
        )
        awardView.showDesc(if (homeInfo.showStatus == 0) homeInfo.desc else "")
        // The free-heart badge needs a male user and at least one coupon; the rank icon needs
        // honorBtn equal to 1.
        topHeartFree.isVisible(UserSession.isMale() && homeInfo.couponNum > 0)
        iv_title_rank_ic.isVisible(homeInfo.honorBtn == 1)
    }

    private fun onActivityBannersChanged(banners: ActivityBannerListEntity) {
        // A null or empty list leaves the entrance as it was, because it is never hidden here.
        banners.homeActivityBannerList?.takeIf { it.isNotEmpty() }?.let {
            viewActivityEntrance.isVisible(true)
            viewActivityEntrance.setBanners(it)
        }
    }

    private fun onLoopBannersChanged(banners: List<HomeBannerEntity>) {
        loopbanner_block.setBanners(banners)
    }

    private fun onNewGiftChanged(newGift: NewGiftEntity) {
        // Routes to the new-gift task page with the whole entity as its parameter, only when task
        // is non-null and non-empty.
        newGift.task?.takeIf { it.isNotEmpty() }?.let {
            val action = ActionEntity().apply {
                id = RouteIds.newGiftTask
                param = newGift
            }
            mContext?.let { context ->
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        }
    }

    override fun onInitView(view: View?) {
        super.onInitView(view)
        // Banner visibility follows the same session flag that gates requestLoopBanner in
        // initData.
        loopbanner_block.isVisible(UserSession.isBannerEnabled())
        iv_title_gift_ic.isVisible(UserSession.isMale())
        homeAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        if (AppContext.appConfig().channelName() == "yanhua") {
            sdHeartBeat.controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_heartbeat}"))
                    .setControllerListener(HeartBeatImageListener())
                    .build()
            sdLuck.controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_luck}"))
                    .setControllerListener(LuckImageListener())
                    .build()
            sdTopVoice.controller =
                Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res://${activity?.packageName}/${R.drawable.gif_home_voice}"))
                    .setControllerListener(VoiceImageListener())
                    .build()
        }
        // The accost entry is shown only to users who are not male.
        tvAccostTime.isVisible(!UserSession.isMale())
        iv_title_search_ic.setOnClickListener { view -> onSearchClick(view) }
        tvAccostTime.setOnClickListener { view -> onAccostClick(view) }
        // Taps open the red-packet page only when the entrance view reports that it can be
        // clicked; this route uses the application context instead of mContext.
        redPacketEntranceView.clickBlock = {
            if (redPacketEntranceView.getIsredPacketCanClick()) {
                val action = ActionEntity().apply { id = RouteIds.redPacketPage }
                AppContext.instance.context?.let { context ->
                    AppContext.getRouter()!!.parserRouteAction(context, action)
                }
            }
        }
        ivGoldBox.setOnClickListener { view -> onGoldBoxClick(view) }
        // Male users see the heartbeat title, and others see the female waiting-call title.
        tvHeartBeat.text =
            getString(if (UserSession.isMale()) R.string.home_top_heartbeat else R.string.wait_call_female_title)
        flHeartBeat.setOnClickListener { view -> onHeartBeatClick(view) }
        flLuck.setOnClickListener { view -> onLuckClick(view) }
        flTopVoice.setOnClickListener { view -> onTopVoiceClick(view) }
        awardView.clickClose = {
            awardView.isVisible(false)
        }
        // Gray mode 1 desaturates the whole activity; onHiddenChanged applies it again each time
        // this fragment is shown.
        if (UserSession.grayMode() == 1) {
            setGrayscale(0)
        }
        iv_title_gift_ic.setOnClickListener {
            onGiftIconClick(it)
        }
        iv_title_rank_ic.setOnClickListener {
            onRankClick(it)
        }
    }

    /**
     * Draws the activity's whole decor view through a hardware layer whose paint carries a
     * saturation color matrix, so it affects every view in the activity, not only this fragment.
     * Saturation 0 gives grayscale and 1 leaves colors unchanged; nothing here removes the layer
     * again.
     */
    fun setGrayscale(saturation: Int) {
        // 创建画笔
        val paint = Paint()
//饱和度设置为0，替换饱和度即可改变灰色程度
        val cm = ColorMatrix()
        cm.setSaturation(saturation.toFloat())
//创建颜色过滤器对象
        val colorFilter = ColorMatrixColorFilter(cm)
//设置画笔颜色过滤器
        paint.colorFilter = colorFilter
        // Requires an attached fragment, because activity is forced non-null.
        activity!!.window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ?. calls skip views that are already gone; otherwise this ends the red-packet
        // countdown and stops the TV wall.
        redPacketEntranceView?.cancelRedPacketTimer()
        tvWallRecyclerView?.stop()
    }

    override fun onDetach() {
        super.onDetach()
        // Ends every EventBus subscription added in initData.
        compositeDisposable.dispose()
    }

    /**
     * 处理appBar offset改变事件，改变內容区域透明度
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Fades the header as the app bar collapses: alpha is 1 minus the scrolled distance over
        // the header height, so a 300 px header at offset -150 gets 0.5. A height of 0, before
        // layout, is skipped so nothing divides by zero.
        val viewHeight = topContentRootView.height
        if (viewHeight > 0) {
            val topViewAlpha = 1f - abs(verticalOffset).toFloat() / viewHeight
            topContentRootView.alpha = topViewAlpha
        }
    }

    /**
     * Male users go straight to the heartbeat page, authenticated female users get a permission
     * request with request code 128, and everyone else is sent to the auth page.
     */
    private fun onHeartBeatClick(view: View?) {
        if (UserSession.isMale()) {
            val action = ActionEntity().apply { id = RouteIds.heartBeatPage }
            mContext?.let { context ->
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        } else if (UserSession.isAuthed()) {
            PermissionHelper.requestPermission(activity as Activity, 128)
        } else {
            val action = ActionEntity().apply { id = RouteIds.authPage }
            AppContext.instance.context?.let { context ->
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        }
    }

    override fun onRefreshData() {
        super.onRefreshData()
        // Leaves the reload to the view model's refreshHome; results arrive through the same
        // observers.
        viewModel?.refreshHome()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        // Returns early before initData has set the pager adapter; otherwise it forwards
        // visibility to the current tab's fragment, when that is a BaseFragment, and asks it to
        // refresh.
        if (tabViewpager.adapter == null) {
            return
        }
        (tabViewpager.adapter as? HomeTabPagerAdapter)?.let { adapter ->
            (adapter.getFragment(tabViewpager.currentItem) as? BaseFragment)?.let { fragment ->
                fragment.onVisibleToUser()
                fragment.refreshOnVisible()
            }
        }
    }

    private fun onGoldBoxClick(view: View) {
        // Does nothing until a gold box has arrived; the cached box is handed to the page as its
        // parameter.
        goldBox?.let { box ->
            val action = ActionEntity().apply {
                id = RouteIds.goldBoxPage
                param = box
            }
            mContext?.let { context ->
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        }
    }

    private fun onAccostClick(view: View) {
        // Builds a web-page action whose URL carries the user's uid and a notice flag, 1 when
        // notifications are enabled and 0 otherwise.
        val noticeEnabled = NetworkUtils.isNotificationEnabled(mContext)
        val context = mContext
        val action = ActionEntity().apply { id = RouteIds.webPage }
        // WebIntent is created through its declared no-arg constructor, made accessible so that a
        // non-public constructor also works.
        val constructor = WebIntent::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val webIntent = constructor.newInstance()
        action.param = webIntent
        webIntent.url =
            "https://www.accost-site.example/accost/index?uid=${UserSession.getUid()}&notice=${if (noticeEnabled) "1" else "0"}"
        context?.let {
            AppContext.getRouter()!!.parserRouteAction(it, action)
        }
    }

    private fun onSearchClick(view: View) {
        val action = ActionEntity().apply { id = RouteIds.searchPage }
        mContext?.let { context ->
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    private fun onRankClick(view: View) {
        val action = ActionEntity().apply { id = RouteIds.rankPage }
        mContext?.let { context ->
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * Opens the session's gift page URL in the web page, building WebIntent the same way as
     * onAccostClick.
     */
    private fun onGiftIconClick(view: View) {
        val action = ActionEntity().apply { id = RouteIds.webPage }
        val constructor = WebIntent::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val webIntent = constructor.newInstance()
        action.param = webIntent
        webIntent.url = UserSession.giftPageUrl()
        mContext?.let { context ->
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * Male users and users with authStatus 1 open the voice page, and others are sent to the auth
     * page; nothing happens without a context.
     */
    private fun onTopVoiceClick(view: View?) {
        mContext?.let { context ->
            if (UserSession.isMale() || UserSession.authStatus() == 1) {
                val action = ActionEntity().apply { id = RouteIds.voicePage }
                AppContext.getRouter()!!.parserRouteAction(context, action)
            } else {
                val action = ActionEntity().apply { id = RouteIds.authPage }
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        }

    }

    /**
     * Uses the same gate as onTopVoiceClick, but leads to the luck page.
     */
    private fun onLuckClick(view: View?) {
        mContext?.let { context ->
            if (UserSession.isMale() || UserSession.authStatus() == 1) {
                val action = ActionEntity().apply { id = RouteIds.luckPage }
                AppContext.getRouter()!!.parserRouteAction(context, action)
            } else {
                val action = ActionEntity().apply { id = RouteIds.authPage }
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Gray mode is only applied again here; hiding the fragment does not remove the gray
        // layer.
        if (!hidden) {
            if (UserSession.grayMode() == 1) {
                setGrayscale(0)
            }
        }
    }

    /**
     * Called by the pager adapter for a tab: id 1006 gives a RankItemFragment and 1007 a
     * RankContainerFragment, each built through its no-arg constructor; any other id returns null.
     */
    override fun createTabFragment(tab: HomeTabEntity): Fragment? {
        return when (tab.id) {
            1006 -> {
                val declaredConstructor = RankItemFragment::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                val fragment: BaseFragment = declaredConstructor.newInstance()
                val gson = Gson()
                fragment.arguments = Bundle().apply {
                    // The tab's title and paramJsonString reach the fragment as MixPageEntity JSON
                    // under intentJsonParam; the fallback is the JSON of a bare object, {}.
                    putString(
                        "intentJsonParam",
                        gson.toJson(MixPageEntity(tab.title, tab.paramJsonString)) ?: gson.toJson(Any())
                    )
                }
                fragment
            }
            1007 -> {
                val declaredConstructor = RankContainerFragment::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                val fragment: BaseFragment = declaredConstructor.newInstance()
                val gson = Gson()
                fragment.arguments = Bundle().apply {
                    // The container gets a default MixPageEntity, so nothing from the tab is
                    // passed on.
                    putString("intentJsonParam", gson.toJson(MixPageEntity()) ?: gson.toJson(Any()))
                }
                fragment
            }
            else -> null
        }
    }
}
