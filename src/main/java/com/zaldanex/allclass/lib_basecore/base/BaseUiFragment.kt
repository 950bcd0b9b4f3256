package com.zaldanex.allclass.lib_basecore.base

import android.view.View

/** A top-level page: [onInitView] gets the inflated view; [onRefreshData] runs each time it shows. */
open class BaseUiFragment : BaseFragment() {
    open fun onInitView(view: View?) {}

    open fun onRefreshData() {}

    override fun onViewReady(view: View) = onInitView(view)

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        onRefreshData()
    }
}
