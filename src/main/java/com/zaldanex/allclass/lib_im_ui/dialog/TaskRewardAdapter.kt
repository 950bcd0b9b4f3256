/*
 * A RecyclerView adapter that lists Task rewards page by page and keeps one of them marked as
 * selected. appendPage loads the data: page index 1 or lower replaces the list, and higher pages
 * are added to the end. Selection is matched by the desp text rather than by position, so every
 * row with the selected desp shows the select icon. A click stores that desp, notifies the
 * listener and rebinds every row.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.Task
import java.util.ArrayList

class TaskRewardAdapter() : RecyclerView.Adapter<TaskRewardAdapter.TaskViewHolder>() {
    /**
     * The backing list, changed in place by appendPage. Each change is followed by a full
     * notifyDataSetChanged.
     */
    var tasks: MutableList<Task> = ArrayList()
    /**
     * The pindex of the last page passed to appendPage. It starts at 1.
     */
    var pageIndex: Int = 1
    var clickListener : OnTaskClickListener? = null
    /**
     * The selection key, compared with each Task's desp. An empty value means no row has been
     * chosen yet.
     */
    var selectedDesc : String = ""

    class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnTaskClickListener {
        fun onTaskClick(item: Task)
    }

    override fun getItemCount(): Int {
        return tasks.size
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        val data = tasks[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.tvNum).text = data.award
        itemView.findViewById<TextView>(R.id.tvDesc).text = data.desp
        // The completed badge shows for any non-zero complete value, including negative ones.
        ViewUtils.setVisible(itemView.findViewById(R.id.tvComplete), data.complete != 0)

        // With nothing selected yet, the first item is shown as selected
        if(selectedDesc.isEmpty()) {
            ViewUtils.setVisible(itemView.findViewById(R.id.ivSelect),position == 0)
        } else {
            ViewUtils.setVisible(itemView.findViewById(R.id.ivSelect), selectedDesc == data.desp)
        }

        itemView.setOnClickListener {

            // The selection, the listener call and the full rebind happen in that order, so the
            // row selected before loses its icon when the new one gains it.
            if(selectedDesc != data.desp) {
                selectedDesc = data.desp
            }
            clickListener?.onTaskClick(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_newgift_view, parent, false)
        return TaskViewHolder(view)
    }

    fun setOnTaskClickListener(clickListener : OnTaskClickListener) {
        this.clickListener = clickListener
    }

    fun appendPage(pageData: PageHead<Task>) {

        // With pindex 0 or 1 the list is cleared before adding. With pindex 3 the new items go
        // after the rows already loaded.
        if(pageData.pindex <= 1) {
            tasks.clear()
        }
        this.pageIndex = pageData.pindex
        if(pageData.list != null) {
            // A null list adds nothing but still triggers the rebind below.
            tasks.addAll(pageData.list ?: emptyList())
        }
        notifyDataSetChanged()
    }
}
