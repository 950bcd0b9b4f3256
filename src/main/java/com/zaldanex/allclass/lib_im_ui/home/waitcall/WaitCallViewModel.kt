package com.zaldanex.allclass.lib_im_ui.home.waitcall

import androidx.lifecycle.MutableLiveData
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.WaitCallSummaryEntity
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult
import timber.log.Timber

/** The female wait-call page: the summary, and starting and cancelling the match. */
class WaitCallViewModel : BaseViewModel() {
    private val summary = MutableLiveData<WaitCallSummaryEntity>()
    private val matchResult = MutableLiveData<WaitcallStartMatchResult>()
    private val matchCancelled = MutableLiveData<Boolean>()

    fun getSummaryLiveData() = summary
    fun getMatchResultLiveData() = matchResult
    fun getMatchCancelledLiveData() = matchCancelled

    fun loadSummary() {
        compositeDisposable?.add(HomeRepository.fetchWaitCallSummary()
            .subscribe({ summary.value = it }, { ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(it)) }))
    }

    /** A started match, or one whose retCode is [AUTH_REQUIRED]; any other refusal cancels. */
    fun startMatch() {
        compositeDisposable?.add(HomeRepository.startWaitCallMatch().subscribe({
            if (it.ret_code == 0 || it.ret_code == AUTH_REQUIRED) {
                matchResult.value = (it.data ?: WaitcallStartMatchResult()).apply { retCode = it.ret_code }
            } else {
                ToastUtils.show(it.ret_msg)
                matchCancelled.value = true
            }
        }, {
            ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(it))
            matchCancelled.value = true
        }))
    }

    /** Not tied to the page: the cancel reaches the server after the page has closed. */
    fun cancelMatch() {
        HomeRepository.cancelWaitCallMatch().subscribe({ matchCancelled.value = true }, { Timber.w(it, "cancel wait call") })
    }

    companion object {
        const val AUTH_REQUIRED = 2001
    }
}
