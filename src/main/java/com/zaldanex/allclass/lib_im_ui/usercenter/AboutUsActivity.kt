/*
 * Builds an About Us screen whose four rows each open a destination through the app router when
 * tapped. Every handler follows the same steps: make an ActionEntity, give it a route id from
 * RouteActions, attach a parameter object built reflectively, fill that object, then hand the
 * action to the AppContext router together with this activity. The youth row sends a
 * TeenagerInrentEntity with status 0 to the teenager-mode route. The other three rows send a
 * WebIntent carrying a URL to the web view route; one URL comes from the app config and two are
 * fixed in the code. onCreate supplies the layout and title bar that initViews looks up.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.router.RouteIds.RouteActions
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity

class AboutUsActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel
    /**
     * Attaches one click listener per row. The findViewById lookups search the current content
     * view, so they need the layout from onCreate to be in place first.
     */
    override fun initViews() {
        super.initViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModelFactory()
        )[UserCenterViewModel::class.java]
        findViewById<IconTitleView>(R.id.settingYouth).setOnClickListener {
            val action = ActionEntity()
            action.id = RouteActions.teenagerModeId()
            // The route parameter is created through its declared no-arg constructor
            val constructor = TeenagerInrentEntity::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            action.param = param
            // Setting status after the assignment still reaches the route, because action.param
            // refers to this same instance.
            param.status = 0
            // The !! makes the tap throw a NullPointerException if AppContext has no router to
            // return.
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
        findViewById<IconTitleView>(R.id.settingPrivatePro).setOnClickListener {
            val action = ActionEntity()
            action.id = RouteActions.webViewId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            action.param = param
            // The privacy policy URL is read from the app config when the row is tapped, so each
            // tap uses whatever value the config holds at that moment.
            param.url = AppContext.appConfig().getPrivacyPolicyUrl()
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
        findViewById<IconTitleView>(R.id.settingStatement).setOnClickListener {
            val action = ActionEntity()
            action.id = RouteActions.webViewId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            action.param = param
            // Unlike the privacy row, this row and the next pass a URL written directly into the
            // code.
            param.url = "https://api.service.example/active/content?pid=41"
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
        findViewById<IconTitleView>(R.id.settingIllegalUser).setOnClickListener {
            val action = ActionEntity()
            action.id = RouteActions.webViewId()
            val constructor = WebIntent::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val param = constructor.newInstance()
            action.param = param
            param.url = "https://www.portal.example/banner/banlist?pfid=4"
            AppContext.getRouter()!!.parserRouteAction(this, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must happen before initViews does its lookups, because R.id.settingYouth and the
        // other rows are resolved against this layout.
        setContentView(R.layout.content_aboutus_activity_layout)
        showTitleBar(true)
        setTitleText(getString(R.string.about_us))
    }
}
