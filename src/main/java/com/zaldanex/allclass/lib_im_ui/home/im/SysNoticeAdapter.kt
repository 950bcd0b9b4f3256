/*
 * Holds the notices of the last PageHead passed to updateData and binds each into an
 * item_sys_notice row. Every update replaces the whole list and redraws all rows.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SysNoticeBean

/** The system notices: title, content and time of each. */
class SysNoticeAdapter : RecyclerView.Adapter<SysNoticeAdapter.Holder>() {
    /**
     * Filled only by updateData. The adapter keeps its own list, so the page's list object is not
     * held.
     */
    private val notices = ArrayList<SysNoticeBean>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /** Shows [head]'s notices in place of the ones shown. */
    fun updateData(head: PageHead<SysNoticeBean>) {
        notices.clear()
        // A null list leaves the adapter empty.
        head.list?.let { notices.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_sys_notice, parent, false))

    override fun getItemCount() = notices.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notice = notices[position]
        holder.itemView.findViewById<TextView>(R.id.tvNoticeTitle).text = notice.title
        holder.itemView.findViewById<TextView>(R.id.tvNoticeContent).text = notice.content
        // time is read as seconds and multiplied by 1000 into the milliseconds DateFormat takes.
        // For example, 60 becomes 60000.
        holder.itemView.findViewById<TextView>(R.id.tvNoticeTime).text = DateFormat.format("yyyy-MM-dd HH:mm", notice.time * 1000)
    }
}
