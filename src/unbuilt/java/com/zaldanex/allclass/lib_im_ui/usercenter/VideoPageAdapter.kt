/*
 * Runs a full-height, one-video-per-row feed of MixMomentEntity items on BaseRvAdapter, which
 * calls onCreateHolder and onBindHolder. Each bind stretches the row to the parent height, sets
 * the player up in full-screen mode and starts playback at once, then loads the cover, the avatar
 * and the like state. A tap on the like icon flips the item's like state in place and posts a
 * UIThumbLikeEvent on the EventBus. Taps on chat, nickname and avatar build a route action or user
 * entity and pass it to the app router or to HomeTaskRunner. Chat is gated, so users who are
 * neither VIP nor userType 1 are sent to the VIP route instead.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.jzvd.JZVideoPlayer
import com.zaldanex.allclass.lib_basecore.view.BaseRvAdapter
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_im_ui.HomeTaskRunner
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

class VideoPageAdapter(videoPageListEntityList: List<MixMomentEntity>) :
    BaseRvAdapter<MixMomentEntity, VideoPageViewHolder>(videoPageListEntityList) {


    override fun onCreateHolder(): VideoPageViewHolder {
        val view = getViewByRes(R.layout.layout_itemview_videopage)
        return VideoPageViewHolder(view)
    }

    override fun onBindHolder(
        holder: VideoPageViewHolder?,
        item: MixMomentEntity,
        position: Int
    ) {
        // A MATCH_PARENT height makes each row fill the list, so one video shows at a time.
        holder?.itemView?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        holder?.itemView?.run {
            holder?.videoPlayer?.run {
                thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                // This is a class-level call, so this display type applies to every JZVideoPlayer
                // instance, not only this holder.
                JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP)
                setUp(
                    item.momentVideoUrl, JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN
                )
                // Playback starts while the row is being bound, not on a tap, so every bound row
                // begins playing.
                startVideo()
                ImageLoader.loadImage(thumbImageView, item.videoCover)
            }
            ImageLoader.loadAvatar(holder?.headImage, item.headImg)
            // Shared by binding and toggleLike, so both draw the icon, the count and the colour
            // from the item in the same way.
            updateLikeViews(holder?.likeIcon, holder?.likeCount, item)
            holder?.likeIcon?.setOnClickListener { onLikeClick(holder, item, it) }
            holder?.chatButton?.setOnClickListener { openChat(this@run, item, it) }
            holder?.nickNameText?.setOnClickListener { openUserProfile(item, it) }
            holder?.headImage?.setOnClickListener { openUserRoute(this@run, item, it) }
        }
    }

    private fun onLikeClick(holder: VideoPageViewHolder?, item: MixMomentEntity, v: View) {
        toggleLike(holder?.likeIcon, holder?.likeCount, item)
    }

    private fun updateLikeViews(
        likeIcon: ImageView?,
        likeText: TextView?,
        item: MixMomentEntity
    ) {
        // Any isLike above 0 counts as liked and gets the like icon and moment_like colour; 0 or
        // below gets the white icon and white text.
        likeIcon?.setImageResource(
            if (item.isLike > 0) R.drawable.ic_moment_thumb_like else R.drawable.ic_moment_thumb_white
        )
        likeText?.text = item.likeNum.toString()
        likeText?.setTextColor(
            ContextCompat.getColor(
                AppContext.instance.context,
                if (item.isLike > 0) R.color.moment_like else R.color.white
            )
        )
    }

    private fun toggleLike(
        likeIcon: ImageView?,
        likeText: TextView?,
        item: MixMomentEntity
    ) {
        // Changes the item itself so a later rebind shows the new state. Example: isLike 1 with
        // likeNum 5 becomes isLike 0 with likeNum 4, and isLike 0 with likeNum 5 becomes isLike 1
        // with likeNum 6; a count of 0 is not lowered.
        val oldLike = item.isLike
        // The event value is worked out before isLike changes: 2 when the item was 1, otherwise 1.
        val newLike = if (oldLike == 1) 2 else 1
        if (item.isLike == 1) {
            if (item.likeNum > 0) item.likeNum = item.likeNum - 1
        } else {
            item.likeNum = item.likeNum + 1
        }
        item.isLike = if (item.isLike == 1) 0 else 1
        updateLikeViews(likeIcon, likeText, item)
        EventBus.post(UIThumbLikeEvent(item.cid, newLike))
    }

    private fun openChat(anchor: View, item: MixMomentEntity, v: View) {
        // Users who are neither VIP nor userType 1 get the VIP route, and the chat action is never
        // built for them.
        if (!UserSession.isVip && UserSession.userType != 1) {
            val context = anchor.context
            val registerVipRoute = RouteIds.vipRoute
            val action = ActionEntity()
            action.id = registerVipRoute
            if (context != null) {
                AppContext.getRouter()!!.parserRouteAction(context, action)
            }
            return
        }
        val context = anchor.context
        val chatRoute = RouteIds.chatRoute
        val action = ActionEntity()
        action.id = chatRoute
        // The route parameter is created through its declared no-arg constructor
        val clz = SimpleChatEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val param = declaredConstructor.newInstance() as Any
        // action.param holds this same object, so the fields set below are what the router
        // receives.
        action.param = param
        val simpleChatEntity = param as SimpleChatEntity
        simpleChatEntity.userId = item.targetUserId
        simpleChatEntity.title = item.nickName
        simpleChatEntity.headImg = item.headImg
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }

    /**
     * Goes through HomeTaskRunner rather than the router, while the avatar tap uses the user
     * route, so the two taps can lead to different screens.
     */
    private fun openUserProfile(item: MixMomentEntity, v: View) {
        val userEntity = UserEntity()
        userEntity.userId = item.targetUserId
        userEntity.nickName = item.nickName
        userEntity.headImg = item.headImg
        HomeTaskRunner.getInstance().openUserDetail(userEntity)
    }

    private fun openUserRoute(anchor: View, item: MixMomentEntity, v: View) {
        val context = anchor.context
        val userRoute = RouteIds.userRoute
        val action = ActionEntity()
        action.id = userRoute
        // The route parameter is created through its declared no-arg constructor
        val clz = UserEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        declaredConstructor.isAccessible = true
        val param = declaredConstructor.newInstance() as Any
        // As in openChat, the param is filled after it is attached to the action, and nothing is
        // routed if the view has no context.
        action.param = param
        val userEntityParam = param as UserEntity
        userEntityParam.userId = item.targetUserId.toString()
        userEntityParam.nickName = item.nickName
        userEntityParam.headImg = item.headImg
        if (context != null) {
            AppContext.getRouter()!!.parserRouteAction(context, action)
        }
    }
}
