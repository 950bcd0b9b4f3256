package com.zaldanex.allclass.lib_basecore.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_basecore.view.recyclerview.PullRecyclerView
import com.zaldanex.allclass.lib_common.R

/**
 * A fragment that is one pull-to-refresh list. Once its view exists, the list is set up, then
 * [onViewCreated] (one argument) runs, then [loadData] (true) asks for the first page. Pages
 * arrive through [updateListData]; items that are [BaseRvItemInfo] draw their own row, others
 * show as one line of text.
 */
open class BaseRvFragment : Fragment() {
    var recyclerViewSupport: PullRecyclerView? = null
        private set
    private val items = ArrayList<Any>()
    private val itemAdapter = ItemAdapter(items)

    open fun isPullEnabled(): Boolean = false

    /** Runs after the list is set up, before the first [loadData]. */
    open fun onViewCreated(view: View?) {}

    /** Asks for the first page when [isRefresh], else for the next one. */
    open fun loadData(isRefresh: Boolean) {}

    /** Replaces the items when [isRefresh], else appends them. */
    fun updateListData(list: List<Any>?, isRefresh: Boolean) {
        if (isRefresh) items.clear()
        list?.let { items.addAll(it) }
        itemAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_base_rv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerViewSupport = view.findViewById<PullRecyclerView>(R.id.pullRecyclerView).apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = itemAdapter
            setCanPullDown(isPullEnabled())
            setCanPullUp(isPullEnabled())
        }
        onViewCreated(view)
        loadData(true)
    }

    override fun onDestroyView() {
        recyclerViewSupport = null
        super.onDestroyView()
    }

    private class ItemAdapter(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int) = (items[position] as? BaseRvItemInfo)?.layoutId ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val row = if (viewType != 0) inflater.inflate(viewType, parent, false)
            else inflater.inflate(R.layout.item_option_select, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val item = items[position]) {
                is BaseRvItemInfo -> item.onBind(holder.itemView)
                else -> (holder.itemView as TextView).text = item.toString()
            }
        }

        override fun getItemCount() = items.size
    }
}
