/*
 * Shows system notices in a pull-to-refresh list fed by UserCenterViewModel. initViews creates the
 * view model, observes its sysNoticeResult and wires the list. onLoadData and both pull gestures
 * call fetchSysNotice, and each emitted result becomes a PageHead in the adapter plus an
 * unread-count event. userCenterViewModel is lateinit, so onLoadData needs initViews to have run
 * first.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.event.UISysNoticeUnReadNumEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class SysNoticeFragment : BaseFragment() {
    /**
     * Created on first use; the same instance backs the recycler view and receives every update in
     * refreshList.
     */
    private val adapter: SysNoticeAdapter by lazy {
        SysNoticeAdapter()
    }

    lateinit var userCenterViewModel: UserCenterViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_sysnotice
    }

    override fun initViews() {
        super.initViews()
        userCenterViewModel =
            ViewModelProvider(this, UserCenterViewModel.ViewModelFactory()).get(
                UserCenterViewModel::class.java
            )
        // If sysNoticeResult is null, no observer is registered and the list never fills. Each
        // emission replaces the list with a fresh PageHead where only list is set, so its other
        // fields keep their defaults.
        userCenterViewModel.sysNoticeResult?.observe(this, { data ->
            val head = PageHead<SysNoticeBean>()
            head.list = data.sysNoticeList
            refreshList(head)
            // The read count comes from the same result, so the event and the list always describe
            // one fetch.
            EventBus.post(UISysNoticeUnReadNumEvent(data.readNum))
        })
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let { recyclerView ->
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
            // With no item animator, a full data replacement redraws without change animations.
            recyclerView.itemAnimator = null
            recyclerView.adapter = adapter
            recyclerView.setCanPullDown(true)
            recyclerView.setCanPullUp(true)
            // Both gestures make the same call with no page argument, so pulling up and pulling
            // down request the same data.
            recyclerView.setOnRefreshListener(object : PullBaseView.OnRefreshListener {
                override fun onHeaderRefresh() {
                    userCenterViewModel?.fetchSysNotice()
                }

                override fun onFooterRefresh() {
                    userCenterViewModel?.fetchSysNotice()
                }
            })
        }
    }

    /**
     * The spinner is ended and pull-up is turned off when noHasMore is true before the adapter
     * gets the data. If the view is already gone, only the adapter step runs.
     */
    private fun refreshList(head: PageHead<SysNoticeBean>) {
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.let {
            it.refreshComplete()
            it.setCanPullUp(!head.noHasMore())
        }
        adapter.updateData(head)
        view?.findViewById<PullRecyclerView>(R.id.pullRecyclerView)?.emptyCheck(null)
    }

    override fun onLoadData() {
        super.onLoadData()
        userCenterViewModel?.fetchSysNotice()
    }
}
