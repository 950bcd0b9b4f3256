/*
 * A full-width bottom dialog whose two links send the user on, decided by a sign status passed in
 * as JSON. create runs a block on a fresh Bundle and sets it as the fragment arguments.
 * onViewCreated parses the "intentJsonParam" entry into a SignStatusEntity with Gson and keeps it
 * in signStatus. skip_btn decides whether the jump link shows. Each click handler reads skip_type
 * to choose between a withdraw event and a bank event, posts it on EventBus, then dismisses. When
 * the dialog detaches, it calls the router's next main-page popup action.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.util.view.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity

class WithDrawBottmDialog : BaseDialogFragment() {
    /**
     * Set only in onViewCreated, and only when the JSON argument parses. The click handlers read
     * it later.
     */
    var signStatus: SignStatusEntity? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dlg_withdraw_layout, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // This runs on every detach, whether a link or some other path dismissed the dialog.
        AppContext.getRouter()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Full screen width; WRAP_CONTENT, so the height follows the layout.
        setBottomWindowSize((ScreenUtils.getScreenWidth(context) * 1.0f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // The create block must put this key, for example with putString. Otherwise signStatus
            // stays null.
            val jsonParam = it.getString("intentJsonParam")
            val signStatus = if (jsonParam != null) {
                try {
                    val type = object : TypeToken<SignStatusEntity>() {}.type
                    Gson().fromJson<SignStatusEntity>(jsonParam, type)
                } catch (ex: Exception) {
                    null
                }
            } else {
                null
            }
            if(signStatus != null) {
                this.signStatus = signStatus

                // Only a skip_btn of exactly 1 shows the jump link. Any other value, such as 0 or
                // 2, hides it.
                if(signStatus.skip_btn == 1) {
                    ViewUtils.setVisible(getView()?.findViewById(R.id.jump_tv),true)
                } else {
                    ViewUtils.setVisible(getView()?.findViewById(R.id.jump_tv),false)
                }
            }
        }

        // Without a parsed sign status the links do nothing.
        getView()?.findViewById<TextView>(R.id.jump_tv)?.setOnClickListener { view ->
            val signEntity = this.signStatus ?: return@setOnClickListener
            // A skip_type of 1 posts the withdraw jump event. Any other value, 0 for example,
            // posts the bank jump event.
            if(signEntity.skip_type == 1) {
                EventBus.post(UIAppWithDrawjumpEvent())
            } else {
                EventBus.post(UIAppBankjumpEvent())
            }
            dismissDialog()
        }

        getView()?.findViewById<TextView>(R.id.withdraw_go_tv)?.setOnClickListener { view ->
            val signEntity = this.signStatus ?: return@setOnClickListener
            // Uses the same skip_type split as the jump link, but posts the "go" variants of the
            // two events.
            if(signEntity.skip_type == 1) {
                EventBus.post(UIAppWithDrawGoEvent())
            } else {
                EventBus.post(UIAppBankGoEvent())
            }
            dismissDialog()
        }
    }

    override fun initData() {
    }

    companion object {
         /**
          * The block's return value is ignored; only its effect on the Bundle counts. The
          * arguments are set before the fragment is shown, which is when onViewCreated reads them.
          */
         fun create(block : Bundle.()->Any) : WithDrawBottmDialog {
             return WithDrawBottmDialog().apply {

                 arguments = Bundle().also { it.block() }
             }
        }
    }
}
