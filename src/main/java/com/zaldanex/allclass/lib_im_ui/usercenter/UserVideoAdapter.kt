/*
 * Shows a user's own videos in a RecyclerView with one inline player per row, and turns row
 * actions into calls on a VideoItemListener supplied by the host. Pages of VideoEntity arrive
 * through appendPage, which replaces or extends videoList and then redraws every row. Binding sets
 * up each player with its URL, tags the thumbnail view with that URL and starts an async thumbnail
 * load, whose result is drawn only if the tag still matches. The more button opens an option
 * dialog whose delete entry asks for confirmation first, and both dialogs need the activity to be
 * a UserVideoActivity.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.JZVideoPlayer
import cn.jzvd.JZVideoPlayerStandard
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.VideoThumbnailInfo
import com.zaldanex.allclass.lib_common.util.PickerHelper
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoEntity

/**
 * The no-arg primary constructor leaves activity null, so full-screen play gets no activity and
 * the more menu does nothing until activity is set.
 */
class UserVideoAdapter() : RecyclerView.Adapter<UserVideoAdapter.VideoViewHolder>() {

    /**
     * Backing list for getItemCount and binding; appendPage keeps it in page order, and any other
     * change to it needs a notify call before it shows.
     */
    var videoList = mutableListOf<VideoEntity>()
    private var clickListener: VideoItemListener? = null
    /**
     * Last page index passed to appendPage, starting at 1, so callers can work out which page to
     * request next.
     */
    var pageIndex = 1
    var activity: Activity? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    fun setAdapterClickListener(adapterClickListener: VideoItemListener) {
        clickListener = adapterClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_itemview_albumvideo_video, parent, false)
        return VideoViewHolder(itemView)
    }

    override fun getItemCount() = videoList.size

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = videoList[position]
        val itemView = holder.itemView
        val playView = itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo)
        if (playView != null) {
            // Holders are reused, so tagging the thumbnail view with this row's URL lets
            // applyThumbnail tell whether the view still belongs to the same video when the async
            // load returns.
            playView.thumbImageView.setTag(item.videoUrl)
            playView.setUp(item.videoUrl, JZVideoPlayer.SCREEN_WINDOW_NORMAL)
            playView.startButton.setOnClickListener {
                playVideo(item, it)
            }
        }
        PickerHelper.loadVideoThumbnail(
            item.videoUrl,
            itemView.findViewById<JZVideoPlayerStandard>(R.id.jzVideo).thumbImageView
        ) { info ->
            applyThumbnail(info)
        }
        itemView.findViewById<ImageView>(R.id.ivMore).setOnClickListener { showMoreMenu(itemView, item, it) }
    }

    private fun playVideo(item: VideoEntity, v: View) {
        // Opens a separate full-screen player for the URL instead of starting the row's inline
        // player.
        JZVideoPlayer.startFullscreen(activity, JZVideoPlayerStandard::class.java, item.videoUrl, "")
    }

    private fun applyThumbnail(info: VideoThumbnailInfo) {
        // Example: a row bound to URL A is rebound to URL B before A's thumbnail is ready; the tag
        // now reads B, so A's bitmap is dropped and cannot appear on B's row.
        if (info.image?.tag.toString() == info.url) {
            info.image?.setImageBitmap(info.bitmap)
        }
    }

    private fun showMoreMenu(anchor: View, item: VideoEntity, v: View) {
        // Without an activity no menu is shown; both dialogs use UserVideoActivity's fragment
        // manager, so any other Activity type fails the cast.
        if (activity != null) {
            val deleteText = anchor.context.getString(R.string.albumfragment_delete)
            val vipText = anchor.context.getString(R.string.albumfragment_only_vip)
            val list = arrayListOf(
                OptionSelectEntity(deleteText) {
                    val fragment = CommonAlertDialog.Builder()
                        .setContent(anchor.context.getString(R.string.albumfragment_delete_photo))
                        .setPositiveButton(AppContext.instance.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_sure)) {
                            // Deletion is only reported after the user confirms; the adapter does
                            // not remove the row or change videoList itself.
                            clickListener?.onDelete(item.videoId)
                        }
                        .setNegativeButton(AppContext.instance.context.getString(com.zaldanex.allclass.lib_common.R.string.btn_cancel)) {
                            true
                        }
                        .build()
                    fragment.show(
                        (activity as UserVideoActivity).supportFragmentManager,
                        CommonAlertDialog::class.java.name
                    )
                },
                OptionSelectEntity(vipText) {
                    // Requests the opposite flag: isVip 0 asks for 1 and any other value asks for
                    // 0; the item is left unchanged here.
                    clickListener?.onSetVip(
                        item.videoId,
                        if (item.isVip == 0) 1 else 0
                    )
                }
            )
            val fragment = OptionSelectDialog.Builder().setOptions(list).build()
            fragment.show(
                (activity as UserVideoActivity).supportFragmentManager,
                OptionSelectDialog::class.java.name
            )
        }
    }

    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface VideoItemListener{
        fun onDelete(videoId: String)
        fun onSetVip(videoId: String, isVip: Int)
    }

    /**
     * Example: pindex 1 clears the list and loads page one, and pindex 2 appends after it; pindex
     * 0 or below also clears. A null or empty list still updates pageIndex and redraws.
     */
    fun appendPage(pageData: PageHead<VideoEntity>){
        if (pageData.pindex <= 1){
            videoList.clear()
        }
        pageIndex = pageData.pindex

        pageData.list?.run {
            if (isNotEmpty()){
                videoList.addAll(this)
            }
        }
        notifyDataSetChanged()
    }
}
