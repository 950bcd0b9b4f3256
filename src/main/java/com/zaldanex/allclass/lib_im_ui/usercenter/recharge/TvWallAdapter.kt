package com.zaldanex.allclass.lib_im_ui.usercenter.recharge

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_im_ui.R

/** The TV wall's lines (winner messages), newest last. */
class TvWallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val lines = ArrayList<String>()

    /** Appends the page's lines. */
    fun updateData(page: PageHead<String>) {
        val start = lines.size
        lines.addAll(page.list.orEmpty())
        notifyItemRangeInserted(start, lines.size - start)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tv_wall, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = lines[position]
    }

    override fun getItemCount() = lines.size
}

/** The TV wall's list: once started, it scrolls on to the next line every few seconds, looping. */
class TvWallRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    private var shown = 0
    private val step = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (count > 0) {
                shown = (shown + 1) % count
                smoothScrollToPosition(shown)
            }
            postDelayed(this, STEP_MS)
        }
    }

    /** Shows the newest line and scrolls on from there. */
    fun start() {
        removeCallbacks(step)
        shown = ((adapter?.itemCount ?: 0) - 1).coerceAtLeast(0)
        scrollToPosition(shown)
        postDelayed(step, STEP_MS)
    }

    fun stop() = removeCallbacks(step)

    private companion object {
        const val STEP_MS = 3000L
    }
}
