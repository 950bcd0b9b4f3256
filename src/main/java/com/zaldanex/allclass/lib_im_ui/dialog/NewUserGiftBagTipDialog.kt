/*
 * Shows a fixed-size tip dialog for a new-user gift bag, with two labels, a close icon and a
 * button that routes to the gift bag page and then closes. The JSON argument under
 * "intentJsonParam" is parsed into NewPeopleGiftEntity only to decide whether the labels get their
 * string resources. Like the other popup dialogs, it asks the router for the next main-page popup
 * when detached.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.ext.dp
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.NewPeopleGiftEntity

class NewUserGiftBagTipDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block runs on a fresh Bundle, and the result becomes this dialog's arguments.
         */
        fun newInstance(block: Bundle.() -> Any): NewUserGiftBagTipDialog =
            NewUserGiftBagTipDialog().also {
                it.arguments = Bundle().apply { block() }
            }
    }

    /**
     * Holds no timers or subscriptions, so there is nothing to release.
     */
    override fun onClearData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_newuser_giftbag_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppContext.getRouter()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Fixed size of 280 by 320 dp, turned into pixels by the dp extension.
        setWindowSize(280.dp, 320.dp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // No field of the parsed entity is read. A missing argument or bad JSON only leaves the
        // two labels with the layout's text.
        val data = arguments?.getString("intentJsonParam")?.let {
            try {
                Gson().fromJson<NewPeopleGiftEntity>(it, object : TypeToken<NewPeopleGiftEntity>() {}.type)
            } catch (e: Exception) {
                null
            }
        }
        data?.run {
            view.findViewById<TextView>(R.id.tvGold)?.run {
                text = getString(R.string.dialog_title_newuser_gold)
            }
            view.findViewById<TextView>(R.id.tvTicket)?.run {
                text = getString(R.string.dialog_title_newuser_ticket)
            }
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { closeDialog() }
        // Routes only while a context is attached, but closes the dialog either way.
        view.findViewById<Button>(R.id.btnUse).setOnClickListener {
            val ctx = context
            val actionEntity = ActionEntity()
            actionEntity.id = RouteIds.RouteActions.newUserGiftBagRoute()
            if (ctx != null) {
                AppContext.getRouter()!!.parserRouteAction(ctx, actionEntity)
            }
            closeDialog()
        }
    }
}
