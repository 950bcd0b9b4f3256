/*
 * Wraps the requests behind the user-center screens and turns their results into LiveData events
 * and toasts. Most methods follow one path: call a HomeRepository method (getMyCenterInfo calls
 * AccountApi), post the success value to one field with postValue, and toast the text from
 * ErrorCodeCheckUtils.getError on failure. Each method then registers its Disposable in the
 * container that BaseViewModel's disposables() returns. A few methods branch. The greeting methods
 * pick one of four fields by a type string, slideLuckCard and accostToOther can open dialogs and
 * route through AppContext's router, and fetchSysNotice chains a read-status update. Methods
 * return nothing, so observers see results only through the fields.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.AccountApi
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.AlbumVideoEntity
import com.zaldanex.allclass.lib_im_ui.bean.BlackListsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity
import com.zaldanex.allclass.lib_im_ui.bean.CashParmEntity
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.zaldanex.allclass.lib_im_ui.bean.DailyEarningsEntity
import com.zaldanex.allclass.lib_im_ui.bean.DaySignEntity
import com.zaldanex.allclass.lib_im_ui.bean.DiamondBillEntity
import com.zaldanex.allclass.lib_im_ui.bean.DrawsignEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserTaskInfoEntity
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import io.reactivex.disposables.Disposable

/**
 * Inherits disposables() from BaseViewModel; every request below adds its subscription to the
 * container it returns, and this class keeps no other reference to a running request.
 */
class UserCenterViewModel : BaseViewModel() {

    /**
     * Most fields get the success value of one request method via postValue. postValue can be
     * called from any thread, but if two values are posted before the main thread runs, observers
     * see only the later one.
     */
    val centerInfoEvent = MutableLiveData<UserHomePageEntity>()
    val targetUserResult = MutableLiveData<TargetUserEntity>()
    val targetUserFollowStatusResult = MutableLiveData<TargetUserFollowStatus>()
    /**
     * Typed Any because it carries whatever changeUserFollowStatus emits, for follow and unfollow
     * calls alike.
     */
    val followStatusResult = MutableLiveData<Any>()
    val saveUserInfoResult = MutableLiveData<Any>()
    val dailyEarningsResult = MutableLiveData<DailyEarningsEntity>()
    val authWithDrawResult = MutableLiveData<Any>()
    val cashParamResult = MutableLiveData<CashParmEntity>()
    val withDrawResult = MutableLiveData<Any>()
    val withDrawDetailListResult = MutableLiveData<List<WithDrawDetailEntity>>()
    val myDynamicListResult = MutableLiveData<List<MixMomentEntity>>()
    val publishDynamicResult = MutableLiveData<Any>()
    val albumResult = MutableLiveData<AlbumVideoEntity>()
    /**
     * Shared by uploadPhoto and uploadVideo, so an observer cannot tell from this field which
     * upload finished, and two results posted close together may reach it as one.
     */
    val albumCommonResult = MutableLiveData<EditUserUpdateEntity>()
    val labelResult = MutableLiveData<List<LabelEntity>>()
    val submitLabelResult = MutableLiveData<Any>()
    val daySignResult = MutableLiveData<DaySignEntity>()
    /**
     * The four greet lists (text, voice, photo, video) are chosen by fetchGreet's type "1" to "4".
     * The delete and upload fields below use the same four-way split.
     */
    val textGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val voiceGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val photoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val videoGreetListResult = MutableLiveData<List<ConfigGreetEntity>>()
    val deleteTextGreetSuccessResult = MutableLiveData<Any>()
    val deleteVoiceGreetSuccessResult = MutableLiveData<Any>()
    val deletePhotoGreetSuccessResult = MutableLiveData<Any>()
    val deleteVideoGreetSuccessResult = MutableLiveData<Any>()
    val uploadTextGreetSuccessResult = MutableLiveData<Any>()
    val uploadVoiceGreetSuccessResult = MutableLiveData<Any>()
    val uploadPhotoGreetSuccessResult = MutableLiveData<Any>()
    val uploadVideoGreetSuccessResult = MutableLiveData<Any>()
    val settingStatusResult = MutableLiveData<SettingStatusEntity>()
    val setClassHideSuccessResult = MutableLiveData<Any>()
    val preventHarassResult = MutableLiveData<PreventHarassEntity>()
    val setPreventHarassSuccessResult = MutableLiveData<Any>()
    val setTxPreventHarassSuccessResult = MutableLiveData<Any>()
    /**
     * Holds the whole HttpResult rather than a payload, so the observer can read ret_code and
     * ret_msg itself.
     */
    val phoneCodeSuccessResult = MutableLiveData<HttpResult<Any>>()
    val bindingPhoneSuccessResult = MutableLiveData<EditUserUpdateEntity>()
    val writeOffSuccessResult = MutableLiveData<Any>()
    val feedbackSuccessResult = MutableLiveData<Any>()
    val sysNoticeResult = MutableLiveData<SysNoticeEntity>()
    val sysNoticeReadResult = MutableLiveData<Any>()
    val rechargePayTypeResult = MutableLiveData<RechargePayEntity>()
    val aliPayOrderResult = MutableLiveData<PayOrderParamsEntity>()
    val searchDataList = MutableLiveData<List<MixUserEntity>>()
    val videoPageListResult = MutableLiveData<List<VideoPageListEntity>>()
    val ingotProfitResult = MutableLiveData<IngotProfitEntity>()
    val exchangeDiamondSuccess = MutableLiveData<Any>()
    val saveAccountResult = MutableLiveData<Any>()
    val immortalAuthResult = MutableLiveData<ImmortalAuthEntity>()
    /**
     * Nullable, so an observer must handle a posted null from saveImmortalAuth.
     */
    val saveImmortalAuthResult = MutableLiveData<EditUserUpdateEntity?>()
    val immortalAuthStatusResult = MutableLiveData<ImmortalAuthStatusEntity>()
    val luckRecommendListResult = MutableLiveData<List<LuckRecommendEntity>>()
    val sendMessageSuccessResult = MutableLiveData<Any>()
    val whoSeeListResult = MutableLiveData<List<WhoSeeEntity>>()
    val callRecordsListResult = MutableLiveData<List<CallRecordsEntity>>()
    val authSubmitResult = MutableLiveData<HttpResult<Any>?>()
    val reportSuccessResult = MutableLiveData<Any>()
    val deleteDynamicSuccessResult = MutableLiveData<Any>()
    val diamondBillResult = MutableLiveData<DiamondBillEntity>()
    /**
     * Only fetchDiamondBill posts here; it gets the error text in place of the toast the other
     * methods show.
     */
    val errorResult = MutableLiveData<String>()
    val todayLuckResult = MutableLiveData<TodayLuckEntity>()
    val swipeLuckCardResult = MutableLiveData<HttpResult<Any>>()
    val blackListResult = MutableLiveData<List<BlackListsEntity>>()
    val taskInfoResult = MutableLiveData<List<EditUserTaskInfoEntity>>()
    val redEnvelopEntityResult = MutableLiveData<RedEnvelopNotityEntity>()
    val updateEditInfoSuccResult = MutableLiveData<EditUserUpdateEntity>()
    val voiceSignatureParamSuccResult = MutableLiveData<VoiceSignatureParamEntity>()
    /**
     * Posted only when an updateEditInfo call with key "audio_signature" fails; other keys only
     * toast.
     */
    val updateEditInfoErrorResult = MutableLiveData<Throwable>()
    val delVoiceSignatureSuccResult = MutableLiveData<Any>()
    /**
     * Fed by deleteAlbumPhoto for every type value, so the field alone does not say which kind of
     * item was removed.
     */
    val deleteSuccResult = MutableLiveData<Any>()
    val listeningCardListResult = MutableLiveData<ListningCardEntity>()
    val signStatusInfoEvent = MutableLiveData<SignStatusEntity>()
    val drawSignInfoEvent = MutableLiveData<DrawsignEntity>()
    val activityBannerListEvent = MutableLiveData<ActivityBannerListEntity>()
    val accostSuccResult = MutableLiveData<Any>()

    /**
     * The result is posted for every value of status. The follow-success toast appears only when
     * status is 0.
     */
    fun changeFollowStatus(mTargetUserId: String, status: Int) {
        val disposable: Disposable =
            HomeRepository.changeUserFollowStatus(mTargetUserId, status).subscribe({
                followStatusResult.postValue(it)
                if(status == 0){
                    ToastUtils.showToast(R.string.user_page_follow_success)
                }
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        // Registration is the only handle kept on the request; the safe call skips it when
        // disposables() returns null. Every method below ends this way.
        disposables()?.add(disposable)
    }

    fun loadTodayLuck(){
        // Takes no arguments, so two calls send two independent requests, and whichever response
        // arrives last is what todayLuckResult holds.
        val disposable = HomeRepository.fetchLuckList().subscribe({
            todayLuckResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The status string goes to the repository unchanged. The current state is read by
     * fetchPreventHarass into preventHarassResult, a different field from the one this posts to.
     */
    fun setPreventHarass(status: String){
        val disposable = HomeRepository.setPreventHarassStatus(status).subscribe({
            setPreventHarassSuccessResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Sends idCard and username as given; requestDrawSign takes the mobile number too and posts to
     * drawSignInfoEvent instead.
     */
    fun fetchSignStatus(idCard: String, username: String){
        val disposable = HomeRepository.fetchSignStatus(idCard, username).subscribe({
            signStatusInfoEvent.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * fetchSysNotice also calls this with "1" after each successful fetch, so sysNoticeReadResult
     * can fire without the screen calling it.
     */
    fun changeSysNoticeReadStatus(isRead: String){
        val disposable = HomeRepository.changeSysNoticeReadStatus(isRead).subscribe({
            sysNoticeReadResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * The posted list is only the requested page; nothing here merges it with earlier pages, so a
     * paging caller must append it itself.
     */
    fun fetchLuckRecommend(page: Int){
        val disposable = HomeRepository.fetchLuckRecommendList(page).subscribe({
            luckRecommendListResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Uses a separate repository call and field from setPreventHarass, though both forward the
     * status string unchanged.
     */
    fun setTxPreventHarass(status: String){
        val disposable = HomeRepository.setTXPreventHarassStatus(status).subscribe({
            setTxPreventHarassSuccessResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Both type and photoId go to the repository; the type does not pick a field here, unlike the
     * greet methods.
     */
    fun deleteAlbumPhoto(type: String, photoId: String){
        val disposable = HomeRepository.deleteAlbumPhoto(type, photoId).subscribe({
            deleteSuccResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Has no page parameter, so each response replaces the whole list in videoPageListResult.
     */
    fun fetchMomentVideoList(){
        val disposable = HomeRepository.fetchMomentVideoList().subscribe({
            videoPageListResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Takes no arguments; the observer of setClassHideSuccessResult gets the raw success value.
     */
    fun setUserClassHide(){
        val disposable = HomeRepository.setUserClassHide().subscribe({
            setClassHideSuccessResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Posts only the delete result; myDynamicListResult is not changed here, so a screen showing
     * the list must drop the item or call fetchMyDynamicList again.
     */
    fun deleteDynamicItem(itemId: String){
        val disposable = HomeRepository.deleteDynamicItem(itemId).subscribe({
            deleteDynamicSuccessResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts the current anti-harassment state that setPreventHarass and setTxPreventHarass change.
     */
    fun fetchPreventHarass(){
        val disposable = HomeRepository.fetchPreventHarass().subscribe({
            preventHarassResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * idCard, mobile and username are passed in that order.
     */
    fun requestDrawSign(idCard: String, mobile: String, username: String) {
        val disposable: Disposable =
            HomeRepository.getDrawSign(idCard, mobile, username).subscribe({
                drawSignInfoEvent.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }
    /**
     * Posts the full task list on each call; receiveInfoAward posts to a different field,
     * redEnvelopEntityResult.
     */
    fun fetchTaskInfo(){
        val disposable = HomeRepository.fetchTaskInfo().subscribe({
            taskInfoResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Only ret_code 0 reaches swipeLuckCardResult. Codes 2001, 2002 and 2003 open a dialog on the
     * given activity (queued if it is stopped by then), and any other code toasts ret_msg, so
     * observers hear nothing in those cases. The callbacks keep a reference to the activity until
     * the response arrives.
     */
    fun slideLuckCard(activity: FragmentActivity,userId: String, actionType: Int){
        val disposable = HomeRepository.slideLuckCard(userId, actionType).subscribe({
            // Only responses that arrive through the success callback are checked here. A failed
            // request goes to the second callback and only toasts, so no dialog opens for it.
            when (it.ret_code) {
                0 -> {
                    swipeLuckCardResult.postValue(it)
                }
                // Codes 2001 and 2003 both route to actionImmortalAuthActivity; the two branches
                // differ only in the button text.
                2001 ->{
                    CommonAlertDialog.Builder()
                        .setContent(it.ret_msg.orEmpty())
                        .setPositiveButton(AppContext.instance.context.getString(R.string.todyluck_immortalauth)) {
                            val actionEntity = ActionEntity().apply {
                                id = RouteIds.RouteActions.actionImmortalAuthActivity
                            }
                            // Routes with the activity passed in at call time. getRouter() must
                            // return non-null here, since the !! throws otherwise.
                            AppContext.getRouter()!!.parserRouteAction(activity, actionEntity)
                        }.build().showDialog(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                2002 ->{
                    ActionAlertDialog.Builder()
                        .setContent(it.ret_msg.orEmpty())
                        .setConfirm(AppContext.instance.context.getString(R.string.todayluck_gorgeous)) {
                            val actionEntity =
                                ActionEntity().apply {
                                    id = RouteIds.RouteActions.actionRechargeActivity
                                    // Builds HomeTabEntity through its declared no-argument
                                    // constructor with access checks turned off, so this works
                                    // even if that constructor is not public.
                                    val tabEntity = HomeTabEntity::class.java.getDeclaredConstructor().run {
                                        isAccessible = true
                                        newInstance()
                                    }
                                    param = tabEntity
                                    // The id is set after param is assigned. Because param points
                                    // at the same object, the router still sees id 1024.
                                    tabEntity.id = 1024
                                }
                            AppContext.getRouter()!!.parserRouteAction(activity, actionEntity)
                        }.setCancel(AppContext.instance.context.getString(R.string.todayluck_continue)) { true }
                        .create().showDialog(activity.supportFragmentManager, ActionAlertDialog::class.java.name)
                }
                2003 ->{
                    CommonAlertDialog.Builder()
                        .setContent(it.ret_msg.orEmpty())
                        .setPositiveButton(AppContext.instance.context.getString(R.string.todayluck_ok)) {
                            val actionEntity = ActionEntity().apply {
                                id = RouteIds.RouteActions.actionImmortalAuthActivity
                            }
                            AppContext.getRouter()!!.parserRouteAction(activity, actionEntity)
                        }.build().showDialog(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                }
                else -> {
                    // orEmpty keeps a null ret_msg from reaching the toast.
                    ToastUtils.showToast(it.ret_msg.orEmpty())
                }
            }
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * The type only picks which field gets the result; the repository receives just the id. Type
     * defaults to "1". Any value outside "1" to "4" still runs the delete but posts nothing:
     * deleteGreet(id, "5") removes the item and no observer hears of it.
     */
    fun deleteGreet(id: String,type: String = "1") {
        val disposable: Disposable = HomeRepository.deleteGreetData(id).subscribe({
            when (type) {
                "1" -> {
                    deleteTextGreetSuccessResult.postValue(it)
                }
                "2" -> {
                    deleteVoiceGreetSuccessResult.postValue(it)
                }
                "3" -> {
                    deletePhotoGreetSuccessResult.postValue(it)
                }
                "4" -> {
                    deleteVideoGreetSuccessResult.postValue(it)
                }
            }
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts to ingotProfitResult; exchangeDiamond reports its result separately through
     * exchangeDiamondSuccess.
     */
    fun fetchProfitData(){
        val disposable: Disposable = HomeRepository.fetchProfit().subscribe({
            ingotProfitResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * pictureUrl and content are forwarded in that order with no checks, so blank strings are sent
     * as they are.
     */
    fun submitFeedback(
        pictureUrl: String,
        content: String
    ) {
        val disposable: Disposable =
            HomeRepository.submitFeedbackData(
                pictureUrl,
                content
            ).subscribe({
                feedbackSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }
    /**
     * Month and page go to the repository; unlike fetchDiamondBill, the page number is not copied
     * onto the posted entity.
     */
    fun fetchEarningsList(mMonth: String, page: Int) {
        val disposable: Disposable =
            HomeRepository.fetchEarningsList(mMonth, page).subscribe({
                dailyEarningsResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Posts to delVoiceSignatureSuccResult. updateEditInfo with key "audio_signature" is the
     * method here that handles that key's errors in its own way.
     */
    fun delVoiceSignature(){
        val disposable = HomeRepository.deleteVoiceSignature().subscribe({
            delVoiceSignatureSuccResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The payType string is forwarded unchanged, and the response is posted to
     * rechargePayTypeResult.
     */
    fun fetchRechargePayType(payType: String){
        val disposable = HomeRepository.fetchRechargePayType(payType).subscribe({
            rechargePayTypeResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * mHeadPic and uploadVideoUrl are sent in that order; the result type lets null through to
     * saveImmortalAuthResult.
     */
    fun saveImmortalAuth(mHeadPic: String, uploadVideoUrl: String){
        val disposable: Disposable =
            HomeRepository.saveImmortalAuthData(
                mHeadPic,
                uploadVideoUrl
            ).subscribe({
                saveImmortalAuthResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * The order result goes to aliPayOrderResult whatever paymentId is passed.
     */
    fun payOrder(rechargePlanId: Int, paymentId: Int){
        val disposable: Disposable =
            HomeRepository.payOrder(
                rechargePlanId,
                paymentId
            ).subscribe({
                aliPayOrderResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Success posts nothing, so no observer can learn from this view model that the like was
     * stored; only a failure shows, as a toast.
     */
    fun dynamicLike(id: Int, status: Int){
        val disposable: Disposable =
            HomeRepository.dynamicLike(
                id,
                status
            ).subscribe({
                // A successful like needs no handling for now
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Fills settingStatusResult. The setter methods further down only toast on success and do not
     * refresh it.
     */
    fun fetchSettingStatus(){
        val disposable: Disposable =
            HomeRepository.fetchSettingStatus().subscribe({
                settingStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * The selection arrives as one pre-joined string. The choices come from fetchLabelData through
     * labelResult.
     */
    fun submitSelectLabel(selectList: String) {
        val disposable: Disposable =
            HomeRepository.submitSelectLabel(selectList).subscribe({
                submitLabelResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * pictures may be null and is forwarded as null; content is passed unchanged.
     */
    fun publishDynamic(content: String, pictures: String?){
        val disposable: Disposable =
            HomeRepository.publishDynamic(content, pictures).subscribe({
                publishDynamicResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * diamondNum is a string and is sent as given; any check of the amount is left to the server.
     */
    fun exchangeDiamond(diamondNum: String) {
        val disposable: Disposable = HomeRepository.exchangeDiamond(diamondNum).subscribe({
            exchangeDiamondSuccess.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts to daySignResult on each call with no arguments.
     */
    fun fetchDaySign() {
        val disposable: Disposable =
            HomeRepository.fetchDaySign().subscribe({
                daySignResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * voiceTime defaults to "0", so callers updating fields other than the voice signature can
     * leave it out.
     */
    fun updateEditInfo(
        tid: String,
        key: String,
        value: String,
        voiceTime: String = "0"
    ) {
        val disposable: Disposable= HomeRepository.updateEditInfo(tid, key, value, voiceTime).subscribe({
            updateEditInfoSuccResult.postValue(it)
        }, {
            // An "audio_signature" failure shows a long Toast on the top activity and also posts
            // the Throwable, so the screen can react beyond the message. Every other key only gets
            // the short ToastUtils message.
            if (key == "audio_signature"){
                Toast.makeText(AppContext.getTopActivity(), ErrorCodeCheckUtils.getError(it), Toast.LENGTH_LONG).show()
                updateEditInfoErrorResult.postValue(it)
            }
            else{
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }
        })
        disposables()?.add(disposable)
    }

    /**
     * Fetches only the follow state of the target user; the profile itself comes from
     * fetchTargetUserInfo.
     */
    fun getTargetUserStatus(mTargetUserId: String) {
        val disposable: Disposable =
            HomeRepository.fetchTargetUserFollowStatus(mTargetUserId).subscribe({
                targetUserFollowStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Posts the banner list to activityBannerListEvent.
     */
    fun fetchActivityBanner() {
        val disposable: Disposable = HomeRepository.fetchActivityBannerList().subscribe({
            activityBannerListEvent.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    fun fetchSysNotice() {
        val disposable: Disposable = HomeRepository.fetchSysNoticeData().subscribe({
            sysNoticeResult.postValue(it)
            // Runs after the notice is posted, so observers get the notice first and then the
            // read-status result. The update is not sent if fetching the notice fails.
            changeSysNoticeReadStatus("1")
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts the voice-signature parameters to voiceSignatureParamSuccResult.
     */
    fun requestVoiceConfig(){
        val disposable: Disposable =
            HomeRepository.requestVoiceConfig().subscribe({
                voiceSignatureParamSuccResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * tid is forwarded unchanged; the response lands in redEnvelopEntityResult.
     */
    fun receiveInfoAward(tid: String){
        val disposable: Disposable = HomeRepository.receiveInfoAward(tid).subscribe({
            redEnvelopEntityResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Unlike deleteGreet, the type is both sent to the repository and used to pick the field. A
     * type outside "1" to "4" uploads but notifies no one.
     */
    fun uploadGreet(type: String, second: String, content: String) {
        val disposable: Disposable = HomeRepository.uploadGreetData(type, second, content).subscribe({
            when (type) {
                "1" -> {
                    uploadTextGreetSuccessResult.postValue(it)
                }
                "2" -> {
                    uploadVoiceGreetSuccessResult.postValue(it)
                }
                "3" -> {
                    uploadPhotoGreetSuccessResult.postValue(it)
                }
                "4" -> {
                    uploadVideoGreetSuccessResult.postValue(it)
                }
            }
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Posts the album entity; uploads and deletes in this class do not update albumResult.
     */
    fun fetchAlbumData() {
        val disposable: Disposable = HomeRepository.fetchAlbum().subscribe({
            albumResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts the full label list for the screen that later calls submitSelectLabel.
     */
    fun fetchLabelData() {
        val disposable: Disposable = HomeRepository.getLabels().subscribe({
            labelResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * targetUserId, reason and content are forwarded unchanged in that order.
     */
    fun reportUser(targetUserId: String, reason: String, content: String) {
        val disposable: Disposable =
            HomeRepository.reportUser(targetUserId, reason, content).subscribe({
                reportSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * isVip defaults to "0" and is passed as a string, while setPhotoVipStatus takes an Int for
     * the same kind of flag.
     */
    fun uploadPhoto(photo: String, isVip: String = "0") {
        val disposable: Disposable = HomeRepository.uploadPhoto(photo, isVip).subscribe({
            albumCommonResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The only method that calls AccountApi rather than HomeRepository.
     */
    fun getMyCenterInfo() {
        val disposable: Disposable = AccountApi.getMyCenterInfo().subscribe({
            centerInfoEvent.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts the blacklist; nothing in this class adds to it or removes from it.
     */
    fun fetchBlackList(){
        val disposable = HomeRepository.fetchBlackListData().subscribe({
            blackListResult.postValue(it)
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts the target user's profile; getTargetUserStatus fetches the follow state separately.
     */
    fun fetchTargetUserInfo(mTargetUserId: String) {
        val disposable: Disposable = HomeRepository.fetchTargetUser(mTargetUserId).subscribe({
            targetUserResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Takes no paging arguments, so each response replaces withDrawDetailListResult.
     */
    fun fetchWithDrawDetailList() {
        val disposable: Disposable =
            HomeRepository.getWithdrawDetails().subscribe({
                withDrawDetailListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * phone and code are forwarded as typed, and the result is an EditUserUpdateEntity posted to
     * bindingPhoneSuccessResult.
     */
    fun requestBindingPhone(phone: String, code: String){
        val disposable: Disposable = HomeRepository.requestBindingPhone(phone, code).subscribe({
            bindingPhoneSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts only the requested page; the caller must merge pages itself.
     */
    fun fetchMyDynamicList(page: Int) {
        val disposable: Disposable =
            HomeRepository.fetchMyDynamicList(page).subscribe({
                myDynamicListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Shares albumCommonResult with uploadPhoto; isVip defaults to "0" here as well.
     */
    fun uploadVideo(video: String, isVip: String = "0") {
        val disposable: Disposable =
            HomeRepository.uploadVideo(video, isVip).subscribe({
                albumCommonResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }
    /**
     * Posts the records for the given page only.
     */
    fun fetchCallRecords(page: Int) {
        val disposable: Disposable = HomeRepository.fetchCallRecordsData(page).subscribe(
            {
                callRecordsListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }
        )
        disposables()?.add(disposable)
    }

    /**
     * Posts the whole HttpResult, so the observer can read the response code as well as the
     * payload.
     */
    fun fetchVerifyCode(phone: String, type: String){
        val disposable: Disposable = HomeRepository.fetchVerifyCode(phone, type).subscribe({
            phoneCodeSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * accountType and account are sent in that order.
     */
    fun saveAccount(accountType: String, account: String){
        val disposable: Disposable = HomeRepository.saveAccount(accountType, account).subscribe({
            saveAccountResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The cashType string picks the rules on the server side; the result goes to cashParamResult.
     */
    fun fetchCashRule(cashType: String) {
        val disposable: Disposable =
            HomeRepository.fetchCashRule(cashType).subscribe({
                cashParamResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * vip is a string and page an Int, both forwarded unchanged.
     */
    fun fetchWhoSee(vip: String, page: Int) {
        val disposable: Disposable = HomeRepository.getWhoSeeList(vip, page).subscribe({
            whoSeeListResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The six strings are passed in exactly this order. Swapping two of them would send values
     * under the wrong fields, since all share one type and the compiler cannot catch it.
     */
    fun submitWithDraw(
        remainDiamondNum: String,
        bankCardAccount: String,
        aliPayAccount: String,
        cashType: String,
        realName: String,
        bankName: String
    ) {
        val disposable: Disposable =
            HomeRepository.submitWithDraw(
                remainDiamondNum,
                bankCardAccount,
                aliPayAccount,
                cashType,
                realName,
                bankName
            ).subscribe({
                withDrawResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Seven string arguments sent positionally; as with submitWithDraw, the order must match the
     * repository's signature.
     */
    fun saveUserInfo(
        mHeadPic: String,
        birthday: String,
        nickname: String,
        province: String,
        city: String,
        area: String,
        signature: String
    ) {
        val disposable: Disposable =
            HomeRepository.saveUserInfo(
                mHeadPic,
                birthday,
                nickname,
                province,
                city,
                area,
                signature
            ).subscribe({
                saveUserInfoResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Posts the listening-card entity to listeningCardListResult.
     */
    fun fetchListeningCards(){
        val disposable: Disposable =
            HomeRepository.getListningCard().subscribe({
                listeningCardListResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * pageIndex defaults to 1 but comes first, so a caller relying on the default must pass the
     * other arguments by name.
     */
    fun fetchDiamondBill(pageIndex: Int = 1, pageSize: Int, listType: String) {
    	val disposable: Disposable = HomeRepository.queryDiamondBills(pageIndex, pageSize, listType).subscribe(
    		{
    			// Copies the requested page onto the response so observers know which page
    			// arrived. For example, a call with pageIndex 3 posts an entity whose pageIndex is
    			// 3, whatever the server sent.
    			it.pageIndex = pageIndex
                diamondBillResult.postValue(it)
            }, {
                // Failures are posted to errorResult instead of toasted, so the screen decides how
                // to show them.
                errorResult.postValue(ErrorCodeCheckUtils.getError(it))
            }
    	)
    	disposables()?.add(disposable)
	}

	/**
	 * Posts the write-off result; this class does not clear UserSession.
	 */
	fun writeOffAccount(){
        val disposable: Disposable =
            HomeRepository.writeOffAccount().subscribe({
                writeOffSuccessResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    fun sendAccostMessage(messageFormatStr: String, unAccostFormatStr: String){
        // The third argument is always the fixed string "0"; callers cannot change it.
        val disposable: Disposable = HomeRepository.sendAccostMessage(messageFormatStr, unAccostFormatStr, "0").subscribe({
            sendMessageSuccessResult.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * The request is skipped and login is opened only when the user is logged out and getSex()
     * is not 1. Every other combination sends the request.
     */
    fun accostToOther(targetUserId: String){
        if (!UserSession.isLogin() && UserSession.getSex() != 1) {
            // Routes to login through the application context when one is set; if it is null, the
            // method returns without sending the request or routing.
            AppContext.instance.context?.let {
                AppContext.getRouter()!!.parserRouteAction(it, ActionEntity().apply {id = RouteIds.RouteActions.actionLoginActivity})
            }
            return
        }
        val disposable = HomeRepository.accostToOther(targetUserId).subscribe({
            accostSuccResult.postValue(it)
        }, {
            // Only error code 120007 gets the dialog; every other failure falls through to the
            // toast.
            if (ErrorCodeCheckUtils.getErrorCode(it) == 120007){
                (AppContext.getTopActivity() as? FragmentActivity)?.let {activity->
                    ActionAlertDialog.Builder()
                        .setContent(AppContext.instance.context.getString(R.string.userpage_accost_limit))
                        .setConfirm(AppContext.instance.context.getString(R.string.todayluck_gorgeous)) {
                            val actionEntity =
                                ActionEntity().apply {
                                    id = RouteIds.RouteActions.actionRechargeActivity
                                    val tabEntity = HomeTabEntity::class.java.getDeclaredConstructor().run {
                                        isAccessible = true
                                        newInstance()
                                    }
                                    param = tabEntity
                                    tabEntity.id = 1024
                                }
                            // Unlike slideLuckCard, the confirm action routes with the application
                            // context rather than the dialog's activity.
                            AppContext.instance.context?.let { context ->
                                AppContext.getRouter()!!.parserRouteAction(context, actionEntity)
                            }
                        }
                        .setCancel(AppContext.instance.context.getString(R.string.sure_do)) { true }
                        .create()
                        .showDialog(activity.supportFragmentManager, ActionAlertDialog::class.java.name)
                }
            }
            else{
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            }
        })
        disposables()?.add(disposable)
    }

    /**
     * The type is sent and also picks one of the four list fields. Any other value fetches data
     * that reaches no observer.
     */
    fun fetchGreet(type: String) {
        val disposable: Disposable = HomeRepository.fetchGreetData(type).subscribe({
            when (type) {
                "1" -> {
                    textGreetListResult.postValue(it)
                }
                "2" -> {
                    voiceGreetListResult.postValue(it)
                }
                "3" -> {
                    photoGreetListResult.postValue(it)
                }
                "4" -> {
                    videoGreetListResult.postValue(it)
                }
            }
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Success is shown only as a toast; no field is posted and settingStatusResult is not
     * refreshed.
     */
    fun setLocationUpdate(status: String){
        val disposable: Disposable = HomeRepository.setLocationStatus(status).subscribe({
            ToastUtils.showToast(AppContext.instance.context.getString(R.string.setting_success))
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    fun fetchSearchData(keyword: String){
        val disposable: Disposable = HomeRepository.getSearchList(keyword).subscribe({
            searchDataList.postValue(it)
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Same toast-only handling as setLocationUpdate. albumResult keeps its old background until
     * fetchAlbumData runs again.
     */
    fun albumSetPhotoBg(photoId: String){
        val disposable: Disposable = HomeRepository.albumSetPhotoBg(photoId).subscribe({
            ToastUtils.showToast(AppContext.instance.context.getString(R.string.setting_success))
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * Posts to immortalAuthStatusResult; fetchImmortaData fetches the auth data itself into a
     * different field.
     */
    fun fetchImmortalStatus() {
        val disposable: Disposable =
            HomeRepository.fetchImmortalStatus().subscribe({
                immortalAuthStatusResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }
    /**
     * isVip is an Int here; success only toasts.
     */
    fun setPhotoVipStatus(photoId: String, isVip: Int){
        val disposable: Disposable = HomeRepository.setPhotoVipStatus(photoId, isVip).subscribe({
            ToastUtils.showToast(AppContext.instance.context.getString(R.string.setting_success))
        }, {
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }
    /**
     * Takes no arguments and posts the raw result to authWithDrawResult.
     */
    fun authWithDraw(){
        val disposable: Disposable =
            HomeRepository.authWithDraw().subscribe({
                authWithDrawResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Posts to immortalAuthResult, which is separate from the status field above.
     */
    fun fetchImmortaData(){
        val disposable: Disposable =
            HomeRepository.fetchImmortalData().subscribe({
                immortalAuthResult.postValue(it)
            }, {
                ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
            })
        disposables()?.add(disposable)
    }

    /**
     * Toast-only on success, like the other setter methods that post no field.
     */
    fun setPreventMystery(status: String){
        val disposable = HomeRepository.setPreventMysteryStatus(status).subscribe({
            ToastUtils.showToast(AppContext.instance.context.getString(R.string.setting_success))
        },{
            ToastUtils.showToast(ErrorCodeCheckUtils.getError(it))
        })
        disposables()?.add(disposable)
    }

    /**
     * create ignores modelClass and always returns a new UserCenterViewModel cast to T, so this
     * factory must only be used to request this class.
     */
    class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return UserCenterViewModel() as T
        }
    }
}
