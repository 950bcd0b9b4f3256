/*
 * Shows a paged list whose page configuration arrives as a JSON fragment argument, requests pages
 * through MixListViewModel, and fills the base recycler view with the results. Pull-down reloads
 * page 1 and pull-up asks for the page after the last loaded one. Results come back through
 * LiveData observed from onAttach, so the view model must exist before any load starts.
 * handleListData stores the returned page index, puts an optional header on page 1, and turns
 * pull-up and the no-more footer on or off. Subclasses change behaviour through the open hooks.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseRvFragment
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullBaseView
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

open class MixListFragment: BaseRvFragment() {

    var pageEntity: MixPageEntity? = null
    /**
     * Stays "0" unless the parsed entity supplies a non-null tag.
     */
    var pageTag = "0"
    var viewModel: MixListViewModel? = null

    /**
     * Holds the last page index reported by loaded data, and refresh resets it to 1.
     */
    var pageIndex = 1
    override fun isPullEnabled(): Boolean {
        return true
    }

    open fun getHeaderItem(): BaseRvItemInfo? {
        return null
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        val entityJson = arguments?.getString("intentJsonParam")
        if (entityJson != null) {
            // Malformed JSON leaves pageEntity null, so requestPage later sends nothing.
            pageEntity = try {
                Gson().fromJson<MixPageEntity>(entityJson, object : TypeToken<MixPageEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
            pageTag = pageEntity?.tag ?: pageTag
        } else {
            pageEntity = null
        }
        initPageConfig()
        recyclerViewSupport?.setCanPullDown(true)
        // Set before any data arrives, and handleListData recomputes it after each load.
        recyclerViewSupport?.setCanPullUp(hasMoreData())
        recyclerViewSupport?.setOnRefreshListener(object : PullBaseView.OnRefreshListener {

            override fun onHeaderRefresh() {
                loadData(true)
            }

            override fun onFooterRefresh() {
                loadData(false)
            }

        })
    }

    open fun initPageConfig() {

    }

    open fun completeHeaderRefresh() {
        recyclerViewSupport?.refreshComplete()
    }

    override fun loadData(isRefresh: Boolean) {
        super.loadData(isRefresh)
        recyclerViewSupport?.showLoading()
        if (isRefresh) {
            pageIndex = 1
        }
        // Example: once page 2 has loaded, a pull-up requests page 3.
        requestPage(if (isRefresh) {
            1
        } else {
            pageIndex + 1
        })
    }

    open fun completeRefresh() {
        recyclerViewSupport?.refreshComplete()
    }

    open fun hasMoreData():Boolean{
        return true
    }

    open fun requestPage(index:Int) {
        val api = pageEntity?.api_url
        // With no api_url in the entity, no request is made.
        if (api != null) {
            viewModel?.loadPage(api, index, pageTag, getRequestParam(pageIndex))
        }
    }

    open fun onDataLoaded(){}
    open fun onDataEmpty(){}

    open fun getRequestParam(page:Int): String {
        return  ImDefaults.buildRequestParam()
    }
    open fun getEmptyMessage():String?{
        return null
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to this fragment, and both observers use the fragment as
        // lifecycle owner.
        viewModel = ViewModelProvider(this)[MixListViewModel::class.java]
        viewModel?.getPageLiveData()?.observe(this, Observer<MixPageData> { data ->
            handleListData(data)
        })
        viewModel?.getErrorLiveData()?.observe(this,Observer<String>{
            handleError(it)
        })
    }

    private fun handleError(msg:String?){
        completeRefresh()
        recyclerViewSupport?.updateApiError(msg)
    }
    private fun handleListData(data:MixPageData){
        completeRefresh()
        pageIndex = data.pageIndex
        // An empty page is treated as no data
        var dataList = data.data?.run {
            if (isEmpty()) {
                null
            } else {
                this as ArrayList<Any>
            }
        }
        // The header is only added when the list is non-null, since an empty page was turned into
        // null above.
        if (1 ==  data.pageIndex){
            getHeaderItem()?.run {
                dataList?.add(0,this)
            }
        }
        updateListData(dataList,pageIndex == 1)
        // Example: an empty page 3 gives hasMore false, which disables pull-up.
        var hasMore = dataList != null && dataList.isNotEmpty() && hasMoreData()
        // The footer is only set when the view model opts in, and only when no more data is
        // expected.
        if (viewModel!!.showNoMoreFooter()) {
            if (!hasMore) {
                recyclerViewSupport?.setNoMoreData(true)
            }
        }
        recyclerViewSupport?.setCanPullUp(hasMore)
        recyclerViewSupport?.emptyCheck(getEmptyMessage())
        onDataLoaded()
    }

}
