package com.zaldanex.allclass.lib_im_ui.home

import androidx.lifecycle.MutableLiveData
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.GoldBoxEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity
import com.zaldanex.allclass.lib_im_ui.bean.HomeInfoStatusEntity
import com.zaldanex.allclass.lib_im_ui.bean.NewGiftEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity
import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity
import io.reactivex.Observable

/** The home page's data: each request posts its answer to its LiveData; a failed one shows a toast. */
class HomeViewModel : BaseViewModel() {
    val redEnvelopLiveData = MutableLiveData<RedEnvelopEntity>()
    val redEnvelopNotityLiveData = MutableLiveData<RedEnvelopNotityEntity>()
    val goldBoxLiveData = MutableLiveData<GoldBoxEntity>()
    val homeInfoLiveData = MutableLiveData<HomeInfoStatusEntity>()
    val homeActivityBannerLiveData = MutableLiveData<ActivityBannerListEntity>()
    val loopBannerlLiveData = MutableLiveData<List<HomeBannerEntity>>()
    val newGiftLiveData = MutableLiveData<NewGiftEntity>()

    private fun <T : Any> load(request: Observable<T>, target: MutableLiveData<T>) {
        disposables()?.add(request.subscribe({ target.postValue(it) }, { ToastUtils.show(ErrorCodeCheckUtils.getError(it)) }))
    }

    fun requestRedEnvelop() = load(HomeRepository.fetchRedEnvelop(), redEnvelopLiveData)

    /** The envelope countdown after one was taken. */
    fun requestRedEnvelopState() = load(HomeRepository.fetchRedEnvelopState(), redEnvelopNotityLiveData)

    fun requestGoldBox() = load(HomeRepository.fetchGoldBox(), goldBoxLiveData)

    fun requestHomeStatus() = load(HomeRepository.fetchHomeStatus(), homeInfoLiveData)

    fun requestActivityBanner() = load(HomeRepository.fetchActivityBannerList(), homeActivityBannerLiveData)

    fun requestLoopBanner() = load(HomeRepository.fetchLoopBannerList(), loopBannerlLiveData)

    /** Claims the new-user gift; its tasks arrive in [newGiftLiveData]. */
    fun receiveNewGift() = load(HomeRepository.receiveNewGift(), newGiftLiveData)

    /** Asks again for what changes while the user is elsewhere: status, gold box and envelope. */
    fun refreshHome() {
        requestHomeStatus()
        requestGoldBox()
        requestRedEnvelop()
    }
}
