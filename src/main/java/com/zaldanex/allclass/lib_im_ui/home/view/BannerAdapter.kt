/*
 * Supplies RollPagerView's looping pager with one SimpleDraweeView per banner, built new in each
 * getView call. setData replaces the list and clear empties it; both then call
 * notifyDataSetChanged. A tap routes to the web page at the banner's link.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.LoopPagerAdapter
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_baseimage.showImage
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerEntity

/** The banners' pages: each shows its picture and opens its link when tapped. */
class BannerAdapter(pager: RollPagerView) : LoopPagerAdapter(pager) {
    private val banners = ArrayList<HomeBannerEntity>()

    fun setData(list: List<HomeBannerEntity>?) {
        banners.clear()
        list?.let { banners.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() = setData(null)

    /**
     * The number of real banners; LoopPagerAdapter does the looping on top of it.
     */
    override fun getRealCount() = banners.size

    override fun getView(container: ViewGroup, position: Int): View = SimpleDraweeView(container.context).apply {
        // The banner is captured when the view is built, so its click handler keeps that banner's
        // link.
        val banner = banners[position]
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        showImage(banner.imgUrl)
        setOnClickListener {
            // An empty link makes the banner a picture only, and a tap does nothing.
            if (banner.linkUrl.isNotEmpty()) AppContext.getRouter().parserRouteAction(context,
                ActionEntity(RouteIds.webPage, WebIntent().also { it.url = banner.linkUrl }))
        }
    }
}
