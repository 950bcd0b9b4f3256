/*
 * Maps each user-center request to one ApiClient call: a server path plus name-value pairs whose
 * keys are the server's field names, often snake_case forms of the Kotlin parameters. The type
 * argument is the shape the response data is parsed into, a List for listed results. Most methods
 * use call; luck/slide and waitcall/start use raw, as AccountApi.requestLogin does. The object
 * holds no state, so every method builds its request from its arguments alone, and fetchVerifyCode
 * is the one that goes through AccountApi.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.TargetUserEntity
import com.zaldanex.allclass.lib_common.beans.TargetUserFollowStatus
import com.zaldanex.allclass.lib_common.net.ApiClient.call
import com.zaldanex.allclass.lib_common.net.ApiClient.raw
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
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthEntity
import com.zaldanex.allclass.lib_im_ui.bean.ImmortalAuthStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.IngotProfitEntity
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.ListningCardEntity
import com.zaldanex.allclass.lib_im_ui.bean.LuckRecommendEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.PayOrderParamsEntity
import com.zaldanex.allclass.lib_im_ui.bean.PreventHarassEntity
import com.zaldanex.allclass.lib_im_ui.bean.RechargePayEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import com.zaldanex.allclass.lib_im_ui.bean.SettingStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeEntity
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoPageListEntity
import com.zaldanex.allclass.lib_im_ui.bean.VoiceSignatureParamEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import com.zaldanex.allclass.lib_im_ui.bean.WhoSeeEntity
import com.zaldanex.allclass.lib_im_ui.bean.WithDrawDetailEntity

/** The user-center requests (profile, album, settings, greets, notices, withdraw, ...); see ApiClient. */
object HomeRepository {
    /**
     * The other user's id goes under target_id; the follow calls, accostToOther and reportUser use
     * the same key.
     */
    fun fetchTargetUser(targetId: String) = call<TargetUserEntity>("user/target", "target_id" to targetId)
    fun fetchTargetUserFollowStatus(targetId: String) = call<TargetUserFollowStatus>("user/follow_status", "target_id" to targetId)
    /**
     * status is sent as an Int here, while the setting/ calls below take their status as a String.
     */
    fun changeUserFollowStatus(targetId: String, status: Int) = call<Any>("user/follow", "target_id" to targetId, "status" to status)
    fun fetchImmortalStatus() = call<ImmortalAuthStatusEntity>("user/immortal_status")
    fun fetchImmortalData() = call<ImmortalAuthEntity>("user/immortal_data")
    /**
     * headPic and videoUrl go out as head_pic and video_url; the reply is an EditUserUpdateEntity,
     * the type that edit_info, the album uploads, phone binding and AccountApi.submitRealName also
     * return.
     */
    fun saveImmortalAuthData(headPic: String, videoUrl: String) =
        call<EditUserUpdateEntity>("user/save_immortal", "head_pic" to headPic, "video_url" to videoUrl)
    fun fetchDaySign() = call<DaySignEntity>("user/day_sign")
    /**
     * Typed as a list of task entries; receiveInfoAward then takes one task's tid.
     */
    fun fetchTaskInfo() = call<List<EditUserTaskInfoEntity>>("user/task_info")
    fun receiveInfoAward(tid: String) = call<RedEnvelopNotityEntity>("user/receive_award", "tid" to tid)
    /**
     * tid, key and value describe one field edit; voiceTime goes out as voice_time and is sent on
     * every call, so a caller must pass a string for it even when the field is not a voice.
     */
    fun updateEditInfo(tid: String, key: String, value: String, voiceTime: String) =
        call<EditUserUpdateEntity>("user/edit_info", "tid" to tid, "key" to key, "value" to value, "voice_time" to voiceTime)
    /**
     * Seven strings, each under its own key, with headPic as head_pic; the reply is untyped (Any).
     */
    fun saveUserInfo(headPic: String, birthday: String, nickname: String, province: String, city: String, area: String, signature: String) =
        call<Any>("user/save_info", "head_pic" to headPic, "birthday" to birthday, "nickname" to nickname,
            "province" to province, "city" to city, "area" to area, "signature" to signature)
    fun requestVoiceConfig() = call<VoiceSignatureParamEntity>("user/voice_config")
    fun deleteVoiceSignature() = call<Any>("user/delete_voice_signature")
    fun getLabels() = call<List<LabelEntity>>("user/labels")
    /**
     * selectList is one string sent whole under labels; joining the chosen labels into it is left
     * to the caller.
     */
    fun submitSelectLabel(selectList: String) = call<Any>("user/submit_labels", "labels" to selectList)
    fun fetchBlackListData() = call<List<BlackListsEntity>>("user/black_list")
    /**
     * vip is a String and page an Int; page is sent as given, so whether counting starts at 0 or 1
     * is set by the caller.
     */
    fun getWhoSeeList(vip: String, page: Int) = call<List<WhoSeeEntity>>("user/who_see", "vip" to vip, "page" to page)
    fun fetchCallRecordsData(page: Int) = call<List<CallRecordsEntity>>("user/call_records", "page" to page)
    fun getSearchList(keyword: String) = call<List<MixUserEntity>>("user/search", "keyword" to keyword)
    fun reportUser(targetId: String, reason: String, content: String) =
        call<Any>("user/report", "target_id" to targetId, "reason" to reason, "content" to content)
    fun submitFeedbackData(pictureUrl: String, content: String) = call<Any>("user/feedback", "picture_url" to pictureUrl, "content" to content)
    /**
     * Computes the sign with ImDefaults.loginResultSign from the same phone and type, then sends
     * it through AccountApi.requestLogin, so this goes out as a raw request to account/sms_code.
     */
    fun fetchVerifyCode(phone: String, type: String) = AccountApi.requestLogin(phone, type, ImDefaults.loginResultSign(phone, type))
    fun requestBindingPhone(phone: String, code: String) = call<EditUserUpdateEntity>("user/bind_phone", "mobile" to phone, "code" to code)
    fun saveAccount(accountType: String, account: String) = call<Any>("user/save_account", "account_type" to accountType, "account" to account)
    /**
     * Sends no fields at all, like setUserClassHide and fetchAlbum.
     */
    fun writeOffAccount() = call<Any>("user/write_off")

    /**
     * Each setting/ writer below sends one status string, except setUserClassHide, which sends
     * nothing.
     */
    fun fetchSettingStatus() = call<SettingStatusEntity>("setting/status")
    fun setUserClassHide() = call<Any>("setting/class_hide")
    fun setPreventMysteryStatus(status: String) = call<Any>("setting/mystery", "status" to status)
    fun setLocationStatus(status: String) = call<Any>("setting/location", "status" to status)
    fun fetchPreventHarass() = call<PreventHarassEntity>("setting/prevent_harass")
    fun setPreventHarassStatus(status: String) = call<Any>("setting/set_prevent_harass", "status" to status)
    /**
     * Posts to setting/set_msg_prevent, a different path from setPreventHarassStatus though both
     * take the same status argument.
     */
    fun setTXPreventHarassStatus(status: String) = call<Any>("setting/set_msg_prevent", "status" to status)

    fun fetchAlbum() = call<AlbumVideoEntity>("album/list")
    /**
     * isVip goes out as the String is_vip here and in uploadVideo, while setPhotoVipStatus sends
     * it as an Int.
     */
    fun uploadPhoto(photo: String, isVip: String) = call<EditUserUpdateEntity>("album/add_photo", "photo" to photo, "is_vip" to isVip)
    fun uploadVideo(video: String, isVip: String) = call<EditUserUpdateEntity>("album/add_video", "video" to video, "is_vip" to isVip)
    /**
     * Both type and id are sent, so a delete needs the item's type as well as its id.
     */
    fun deleteAlbumPhoto(type: String, id: String) = call<Any>("album/delete", "type" to type, "id" to id)
    fun setPhotoVipStatus(id: String, isVip: Int) = call<Any>("album/vip", "id" to id, "is_vip" to isVip)
    /**
     * photoId goes out under the key id, the same key deleteAlbumPhoto and setPhotoVipStatus use.
     */
    fun albumSetPhotoBg(photoId: String) = call<Any>("album/background", "id" to photoId)

    /**
     * type picks the greet list and is sent again by uploadGreetData, where second also travels as
     * a string.
     */
    fun fetchGreetData(type: String) = call<List<ConfigGreetEntity>>("greet/list", "type" to type)
    fun uploadGreetData(type: String, second: String, content: String) =
        call<Any>("greet/add", "type" to type, "second" to second, "content" to content)
    fun deleteGreetData(id: String) = call<Any>("greet/delete", "id" to id)

    fun fetchSysNoticeData() = call<SysNoticeEntity>("notice/list")
    /**
     * isRead is a String sent as is_read; the call carries no notice id.
     */
    fun changeSysNoticeReadStatus(isRead: String) = call<Any>("notice/read", "is_read" to isRead)

    fun fetchProfit() = call<IngotProfitEntity>("withdraw/profit")
    fun authWithDraw() = call<Any>("withdraw/auth")
    fun fetchCashRule(cashType: String) = call<CashParmEntity>("withdraw/rule", "cash_type" to cashType)
    fun fetchSignStatus(idCard: String, username: String) =
        call<SignStatusEntity>("withdraw/sign_status", "id_card" to idCard, "username" to username)
    fun getDrawSign(idCard: String, mobile: String, username: String) =
        call<DrawsignEntity>("withdraw/draw_sign", "id_card" to idCard, "mobile" to mobile, "username" to username)
    /**
     * All six values are strings, and bank_card, bank_name and alipay are sent on every call,
     * whatever cashType is.
     */
    fun submitWithDraw(amount: String, bankCard: String, aliPay: String, cashType: String, realName: String, bankName: String) =
        call<Any>("withdraw/submit", "amount" to amount, "bank_card" to bankCard, "alipay" to aliPay,
            "cash_type" to cashType, "real_name" to realName, "bank_name" to bankName)
    fun getWithdrawDetails() = call<List<WithDrawDetailEntity>>("withdraw/details")
    /**
     * month is a String and page an Int.
     */
    fun fetchEarningsList(month: String, page: Int) = call<DailyEarningsEntity>("withdraw/earnings", "month" to month, "page" to page)
    fun exchangeDiamond(diamondNum: String) = call<Any>("withdraw/exchange", "diamond_num" to diamondNum)
    /**
     * The one paged call that sends both page_index and page_size; the other paged calls send only
     * page.
     */
    fun queryDiamondBills(pageIndex: Int, pageSize: Int, listType: String) =
        call<DiamondBillEntity>("bill/diamond", "page_index" to pageIndex, "page_size" to pageSize, "list_type" to listType)

    fun fetchLuckList() = call<TodayLuckEntity>("luck/today")
    fun fetchLuckRecommendList(page: Int) = call<List<LuckRecommendEntity>>("luck/recommend", "page" to page)
    /**
     * Uses raw, like startWaitCallMatch; actionType is an Int sent as action_type.
     */
    fun slideLuckCard(userId: String, actionType: Int) = raw<Any>("luck/slide", "user_id" to userId, "action_type" to actionType)
    fun accostToOther(targetId: String) = call<Any>("accost/send", "target_id" to targetId)
    fun sendAccostMessage(message: String, unAccost: String, type: String) =
        call<Any>("accost/message", "message" to message, "un_accost" to unAccost, "type" to type)
    fun fetchMomentVideoList() = call<List<VideoPageListEntity>>("moment/videos")
    fun fetchMyDynamicList(page: Int) = call<List<MixMomentEntity>>("moment/mine", "page" to page)
    /**
     * pictures may be null and is handed to ApiClient unchanged, like every other value.
     */
    fun publishDynamic(content: String, pictures: String?) = call<Any>("moment/publish", "content" to content, "pictures" to pictures)
    fun deleteDynamicItem(itemId: String) = call<Any>("moment/delete", "id" to itemId)
    /**
     * id is an Int here, while deleteDynamicItem takes its id as a String.
     */
    fun dynamicLike(id: Int, status: Int) = call<Any>("moment/like", "id" to id, "status" to status)
    fun fetchRechargePayType(payType: String) = call<RechargePayEntity>("pay/types", "pay_type" to payType)
    /**
     * The recharge plan id and the payment id both go out as Ints, under plan_id and payment_id.
     */
    fun payOrder(rechargePlanId: Int, paymentId: Int) =
        call<PayOrderParamsEntity>("pay/order", "plan_id" to rechargePlanId, "payment_id" to paymentId)
    fun getListningCard() = call<ListningCardEntity>("user/listening_cards")
    fun fetchActivityBannerList() = call<ActivityBannerListEntity>("banner/activity")

    fun fetchWaitCallSummary() = call<WaitCallSummaryEntity>("waitcall/summary")
    /**
     * Uses raw, while the matching cancelWaitCallMatch uses call.
     */
    fun startWaitCallMatch() = raw<WaitcallStartMatchResult>("waitcall/start")
    fun cancelWaitCallMatch() = call<Any>("waitcall/cancel")
    fun fetchRedEnvelop() = call<RedEnvelopEntity>("home/red_envelop")
    fun fetchRedEnvelopState() = call<RedEnvelopNotityEntity>("home/red_envelop_state")
    fun fetchGoldBox() = call<GoldBoxEntity>("home/gold_box")
    fun fetchHomeStatus() = call<HomeInfoStatusEntity>("home/status")
    fun fetchLoopBannerList() = call<List<HomeBannerEntity>>("banner/loop")
    /**
     * Sends no fields; the reply is typed as one NewGiftEntity.
     */
    fun receiveNewGift() = call<NewGiftEntity>("home/new_gift")
    /** Page [page] of the list at [api] (a path under the base URL, or a whole URL). */
    fun fetchMixPage(api: String, page: Int, tag: String, param: String) =
        call<MixPageData>(api, "page" to page, "tag" to tag, "param" to param)
}
