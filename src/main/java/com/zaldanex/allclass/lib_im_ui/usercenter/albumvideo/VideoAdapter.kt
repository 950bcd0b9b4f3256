/*
 * Holds the loaded videos, the last page number and a select-mode flag, following the same flow as
 * the photo grid. A tap outside select mode opens a two-option dialog whose choices go to
 * OnVideoActionListener; delete has no confirm step. A long press enters select mode and tells the
 * listener. Rows only toggle the VIP and select marks.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.AlbumVideoActivity

/**
 * The album's videos in a grid. A tap opens a video's menu (delete, VIP only); a long press enters
 * select mode, where taps select videos.
 */
class VideoAdapter(private val activity: AlbumVideoActivity) : RecyclerView.Adapter<VideoAdapter.Holder>() {
    /**
     * Callbacks get the video's id; the adapter changes no server data itself.
     */
    interface OnVideoActionListener {
        fun onVideoDelete(videoId: String)
        fun onSelectModeEntered()
        fun onVipChanged(videoId: String, isVip: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Public and live: the screen reads the bSelect flags straight from it.
     */
    val dataList = ArrayList<VideoEntity>()
    /**
     * The pindex of the last page given to updateData; 1 before any page arrives.
     */
    var currentPage = 1
        private set
    private var selectMode = false
    private var listener: OnVideoActionListener? = null

    fun setOnVideoActionListener(listener: OnVideoActionListener) {
        this.listener = listener
    }

    /** Leaving select mode drops the selection. */
    fun switchSelectMode(select: Boolean) {
        selectMode = select
        // No redraw happens here, so the caller has to notify the adapter.
        if (!select) dataList.forEach { it.bSelect = false }
    }

    /** Page 1 replaces the videos, later pages add to them. */
    fun updateData(head: PageHead<VideoEntity>) {
        // pindex 1 or below clears the list, so pindex 2 appends and currentPage becomes 2.
        if (head.pindex <= 1) dataList.clear()
        currentPage = head.pindex
        head.list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_video, parent, false))

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val video = dataList[position]
        val view = holder.itemView
        view.findViewById<View>(R.id.tvVip).setVisible(video.isVip == 1)
        // The tick only shows in select mode.
        view.findViewById<View>(R.id.tvSelect).setVisible(selectMode && video.bSelect)
        view.setOnClickListener {
            if (selectMode) {
                video.bSelect = !video.bSelect
                // The position is read at tap time, because the bound position may have moved
                // since binding.
                notifyItemChanged(holder.bindingAdapterPosition)
            } else OptionSelectDialog.Builder().setOptions(listOf(
                OptionSelectEntity(activity.getString(R.string.albumfragment_delete)) { listener?.onVideoDelete(video.videoId) },
                OptionSelectEntity(activity.getString(if (video.isVip == 1) R.string.albumfragment_cancel_vip else R.string.albumfragment_only_vip)) {
                    // Sends the flipped value, 1 to 0 or 0 to 1, without changing the video's own
                    // isVip.
                    listener?.onVipChanged(video.videoId, 1 - video.isVip)
                },
            )).build().showDialog(activity.supportFragmentManager, OptionSelectDialog::class.java.name)
        }
        view.setOnLongClickListener {
            if (!selectMode) {
                // The pressed video starts the selection. The full redraw shows the mode on every
                // row.
                selectMode = true
                video.bSelect = true
                listener?.onSelectModeEntered()
                notifyDataSetChanged()
            }
            // Returning true consumes the long press, so no tap follows it.
            true
        }
    }
}
