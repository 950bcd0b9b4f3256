/*
 * A centered dialog that offers two choices. Agreeing posts UICheckHeadOrPullGreetListEvent on
 * EventBus. The other link routes to the youth-setting action through the app router. Both paths
 * dismiss the dialog. Every detach then calls the router's next main-page popup action, so later
 * popups come after this one.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UICheckHeadOrPullGreetListEvent
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 青少年模式提示弹窗
 */
class YouthAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block fills the arguments Bundle, but no code in this class reads those arguments.
         */
        fun create(block: Bundle.() -> Any): YouthAlertDialog {
            return YouthAlertDialog().apply {
                arguments = Bundle().also { it.block() }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_youth_alert, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        AppContext.getRouter()!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Centered at 80% of screen width, e.g. 1080 px gives 864 px; WRAP_CONTENT height.
        setCenterWindowSize((ScreenUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getView()?.findViewById<Button>(R.id.btnAgree)?.setOnClickListener {
            // The event is posted before the dismiss, so it goes out even if the dismiss ends the
            // dialog.
            EventBus.post(UICheckHeadOrPullGreetListEvent())
            dismissDialog()
        }

        getView()?.findViewById<TextView>(R.id.tvSetYouth)?.setOnClickListener {
            // The context is read once. If the fragment has no context, the route is skipped but
            // the dialog is still dismissed.
            val context = this.context
            val entity = ActionEntity()
            // The action carries only the youth-setting route id, with no other fields set.
            entity.id = RouteIds.RouteActions.youthSettingActionId()
            if (context != null) {
                AppContext.getRouter()!!.parserRouteAction(context, entity)
            }
            dismissDialog()
        }
    }

    override fun initData() {
    }
}
