/*
 * Fetches one page of a mixed list through HomeRepository and posts the result or an error text to
 * LiveData that the screen observes. Before posting, each map entry that has a user_id key becomes
 * a MixUserItem row, and every other entry is kept as it was. MixUserItem then binds its user into
 * the item_mix_user layout when the list shows that row.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.net.ApiClient
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.MixPageData
import com.zaldanex.allclass.lib_im_ui.bean.MixUserEntity

/** Loads the pages of a mixed list; users in a page become [MixUserItem] rows. */
class MixListViewModel : BaseViewModel() {
    private val pageLiveData = MutableLiveData<MixPageData>()
    private val errorLiveData = MutableLiveData<String>()

    fun getPageLiveData() = pageLiveData

    fun getErrorLiveData() = errorLiveData

    /** Whether a list that has no more pages says so in its footer. */
    fun showNoMoreFooter() = true

    /**
     * api, page, tag and param go to HomeRepository.fetchMixPage unchanged, and each call posts at
     * most one page or one error.
     */
    fun loadPage(api: String, page: Int, tag: String, param: String) {
        // If disposables() returns null, the safe call skips the whole argument, so no request is
        // made at all.
        disposables()?.add(HomeRepository.fetchMixPage(api, page, tag, param).subscribe({ data ->
            data.data = data.data?.mapTo(ArrayList()) { item ->
                if (item is Map<*, *> && item.containsKey("user_id"))
                    // The map becomes a JSON tree and is read back as MixUserEntity, so Gson fills
                    // the entity's fields from the map's keys.
                    MixUserItem(ApiClient.gson.fromJson(ApiClient.gson.toJsonTree(item), MixUserEntity::class.java))
                else item
            }
            // postValue can be called from any thread. A null data list stays null, and the page
            // is still posted.
            pageLiveData.postValue(data)
        }, { errorLiveData.postValue(ErrorCodeCheckUtils.getError(it)) }))
    }
}

/** A list row showing a user's picture, name, age and signature. */
class MixUserItem(val user: MixUserEntity) : BaseRvItemInfo(R.layout.item_mix_user) {
    override fun onBind(itemView: View) {
        ImageLoader.loadAvatar(itemView.findViewById<SimpleDraweeView>(R.id.ivMixUserAvatar), user.headImg)
        // An empty nickname falls back to the user id.
        itemView.findViewById<TextView>(R.id.tvMixUserName).text = user.nickName.ifEmpty { user.userId }
        // An age of 0 or less is left out, and so is an empty signature. For example, age 23 with
        // signature "hi" gives "23" plus the age suffix, two spaces, then "hi". With neither, the
        // text is empty.
        itemView.findViewById<TextView>(R.id.tvMixUserInfo).text =
            listOfNotNull(user.age.takeIf { it > 0 }?.let { "$it" + itemView.context.getString(R.string.common_age) }, user.signature.ifEmpty { null }).joinToString("  ")
    }
}
