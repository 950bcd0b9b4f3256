/*
 * Keeps the loaded photos, the last page number and an edit-mode flag. setPageData replaces or
 * extends the list, and onBindViewHolder draws each photo and wires its tap and long press.
 * Outside edit mode, a tap opens an option dialog whose choices call the Listener, with a confirm
 * step before delete. A long press enters edit mode and tells the listener. The adapter sends no
 * server requests itself; it only marks photos through their bSelect flag, which the screen can
 * read via dataList.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.albumvideo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.showImage
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AlbumEntity
import com.zaldanex.allclass.lib_im_ui.usercenter.AlbumVideoActivity

/**
 * The album's photos in a grid. A tap opens a photo's menu (delete, VIP only, background); a long
 * press enters edit mode, where taps select photos.
 */
class AlbumAdapter(private val activity: AlbumVideoActivity) : RecyclerView.Adapter<AlbumAdapter.Holder>() {
    /**
     * Every callback gets the photo's id. Any server work is left to the implementer.
     */
    interface Listener {
        fun onDelete(photoId: String)
        fun onEnterEdit()
        fun onVipChange(photoId: String, vip: Int)
        fun onPhotoAction(photoId: String)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val photos = ArrayList<AlbumEntity>()
    /**
     * The pindex of the last page given to setPageData; 1 before any page arrives.
     */
    private var page = 1
    private var editMode = false
    private var listener: Listener? = null

    fun setAlbumListener(listener: Listener) {
        this.listener = listener
    }

    /** Leaving edit mode drops the selection. */
    fun setEditMode(edit: Boolean) {
        editMode = edit
        // No redraw happens here, so the caller has to notify the adapter.
        if (!edit) photos.forEach { it.bSelect = false }
    }

    fun currentPage() = page

    /**
     * The live list, not a copy, so the screen reads the bSelect flags from it.
     */
    fun dataList(): List<AlbumEntity> = photos

    /** Page 1 replaces the photos, later pages add to them. */
    fun setPageData(head: PageHead<AlbumEntity>) {
        // pindex 1 or below clears the list, so pindex 3 appends; page then reads 3.
        if (head.pindex <= 1) photos.clear()
        page = head.pindex
        head.list?.let { photos.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_album_photo, parent, false))

    override fun getItemCount() = photos.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val photo = photos[position]
        val view = holder.itemView
        view.findViewById<SimpleDraweeView>(R.id.sdvPhoto).showImage(photo.photoUrl)
        view.findViewById<View>(R.id.tvVip).setVisible(photo.isVip == 1)
        // The tick only shows in edit mode.
        view.findViewById<View>(R.id.tvSelect).setVisible(editMode && photo.bSelect)
        view.setOnClickListener {
            if (editMode) {
                photo.bSelect = !photo.bSelect
                // The position is read at tap time, because the bound position may have moved
                // since binding.
                notifyItemChanged(holder.bindingAdapterPosition)
            } else showMenu(photo)
        }
        view.setOnLongClickListener {
            if (!editMode) {
                // The pressed photo starts the selection. The full redraw makes every row follow
                // the new mode.
                editMode = true
                photo.bSelect = true
                listener?.onEnterEdit()
                notifyDataSetChanged()
            }
            // Returning true consumes the long press, so no tap follows it.
            true
        }
    }

    private fun showMenu(photo: AlbumEntity) {
        // A lambda, so the confirmation dialog is only built and shown when delete is chosen.
        val confirmDelete = {
            CommonAlertDialog.Builder().setContent(activity.getString(R.string.albumfragment_delete_photo))
                .setNegativeButton(activity.getString(R.string.cancel)) {}
                .setPositiveButton(activity.getString(R.string.sure_do)) { listener?.onDelete(photo.photoId) }
                .build().showDialog(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
        }
        OptionSelectDialog.Builder().setOptions(listOf(
            OptionSelectEntity(activity.getString(R.string.albumfragment_delete), confirmDelete),
            OptionSelectEntity(activity.getString(if (photo.isVip == 1) R.string.albumfragment_cancel_vip else R.string.albumfragment_only_vip)) {
                // Sends the flipped value, so 1 becomes 0 and 0 becomes 1. The photo's own isVip
                // is not changed here.
                listener?.onVipChange(photo.photoId, 1 - photo.isVip)
            },
            OptionSelectEntity(activity.getString(R.string.albumfragment_set_bg)) { listener?.onPhotoAction(photo.photoId) },
        )).build().showDialog(activity.supportFragmentManager, OptionSelectDialog::class.java.name)
    }
}
