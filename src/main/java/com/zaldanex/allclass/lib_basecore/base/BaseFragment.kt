package com.zaldanex.allclass.lib_basecore.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the app's fragments: inflates [getLayoutId], then calls [initViews], [initData] and
 * [onLoadData]; [onVisibleToUser] runs whenever the fragment is shown.
 */
open class BaseFragment : Fragment() {
    val mContext: Context? get() = context

    /** Subscriptions made for the current view, ended when the view is destroyed. */
    val viewDisposables = CompositeDisposable()

    open fun getLayoutId(): Int = 0

    open fun initViews() {}

    open fun initData() {}

    open fun onLoadData() {}

    open fun onVisibleToUser() {}

    /** Loads the data again when the page is shown. */
    open fun refreshOnVisible() = onLoadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (getLayoutId() != 0) inflater.inflate(getLayoutId(), container, false) else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onViewReady(view)
        initData()
        onLoadData()
    }

    internal open fun onViewReady(view: View) {}

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }

    /** Observes only the values set from now on, not the one the live data already holds. */
    fun <T> LiveData<T>.observeNew(owner: LifecycleOwner, onChanged: (T) -> Unit) {
        val held = value
        observe(owner) { if (it !== held) onChanged(it) }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) onVisibleToUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onVisibleToUser()
    }
}
