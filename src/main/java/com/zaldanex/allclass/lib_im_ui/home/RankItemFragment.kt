package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

/**
 * One rank list. Its "intentJsonParam" is a [MixPageEntity] whose paramJsonString names the list
 * (api_url and tag), shown by a child [MixListFragment].
 */
open class RankItemFragment : BaseFragment() {
    override fun getLayoutId() = R.layout.fragment_rank_item

    override fun initViews() {
        if (childFragmentManager.findFragmentById(R.id.flRankList) != null) return
        val gson = Gson()
        val page = arguments?.getString("intentJsonParam")?.let { gson.fromJson(it, MixPageEntity::class.java) }
        val list = MixListFragment().apply {
            arguments = Bundle().apply { putString("intentJsonParam", page?.paramJsonString) }
        }
        childFragmentManager.beginTransaction().add(R.id.flRankList, list).commitNow()
    }
}
