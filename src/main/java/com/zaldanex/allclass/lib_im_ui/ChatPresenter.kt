package com.zaldanex.allclass.lib_im_ui

import android.view.Gravity
import android.widget.TextView
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.views.BasePopupWindow
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity

/**
 * Shows each incoming chat message as a banner at the top of the current screen for three
 * seconds; a tap on it opens that chat.
 */
class ChatPresenter {
    /** The chats received, oldest first. */
    val chats = ArrayList<SimpleChatEntity>()
    private var banner: BasePopupWindow? = null

    fun addChat(chat: SimpleChatEntity) {
        chats.add(chat)
        val activity = AppContext.getTopActivity()?.takeIf { !it.isFinishing } ?: return
        banner?.dismiss()
        val view = TextView(activity).apply {
            text = context.getString(R.string.chat_banner, chat.title, chat.content)
            setBackgroundResource(R.color.text_main)
            setTextColor(context.getColor(R.color.dialog_bg))
            setPadding(32, 24, 32, 24)
            setOnClickListener {
                banner?.dismiss()
                AppContext.getRouter().parserRouteAction(activity, ActionEntity(RouteIds.chatRoute, chat))
            }
        }
        banner = BasePopupWindow(view).also { it.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0) }
        view.postDelayed({ if (banner?.contentView === view) release() }, 3000)
    }

    fun release() {
        banner?.dismiss()
        banner = null
    }
}
