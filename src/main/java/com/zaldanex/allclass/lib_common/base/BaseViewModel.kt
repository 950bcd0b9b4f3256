package com.zaldanex.allclass.lib_common.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** Keeps the view model's subscriptions and drops them when it is cleared. */
open class BaseViewModel : ViewModel() {
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    fun disposables() = compositeDisposable

    override fun onCleared() {
        compositeDisposable?.dispose()
        super.onCleared()
    }
}
