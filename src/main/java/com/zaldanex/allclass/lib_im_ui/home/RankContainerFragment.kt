/*
 * Shows one tab per rank board and swaps the chosen board's RankItemFragment into flRankBoard. The
 * fragment is handed a MixPageEntity as JSON whose paramJsonString carries api_url home/rank and
 * the board's tag.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle
import android.widget.TextView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity

/** The rank boards: a row of board names over the chosen board's [RankItemFragment]. */
class RankContainerFragment : BaseFragment() {
    /**
     * Each pair is a tab view id and the tag put in the request. The first pair is the default
     * board.
     */
    private val boards = listOf(R.id.tvRankCharm to "charm", R.id.tvRankWealth to "wealth")

    override fun getLayoutId() = R.layout.fragment_rank_container

    override fun initViews() {
        boards.forEach { (id, tag) -> requireView().findViewById<TextView>(id).setOnClickListener { showBoard(tag) } }
        // After a restore the manager already holds a board, so the default is only added on a
        // first start.
        if (childFragmentManager.findFragmentById(R.id.flRankBoard) == null) showBoard(boards[0].second)
    }

    private fun showBoard(tag: String) {
        // Only the tab whose tag matches is selected.
        boards.forEach { (id, board) -> requireView().findViewById<TextView>(id).isSelected = board == tag }
        val page = MixPageEntity(paramJsonString = """{"api_url":"home/rank","tag":"$tag"}""")
        val board = RankItemFragment().apply {
            arguments = Bundle().apply { putString("intentJsonParam", Gson().toJson(page)) }
        }
        // replace drops the previous board, so tapping the current tab builds it anew. commitNow
        // applies the change at once.
        childFragmentManager.beginTransaction().replace(R.id.flRankBoard, board).commitNow()
    }
}
