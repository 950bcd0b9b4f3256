package com.zaldanex.allclass.lib_basecore.base

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.router.RouteIds
import com.zaldanex.allclass.lib_common.util.view.setVisible
import com.zaldanex.allclass.lib_common.util.view.showOrHide
import com.zaldanex.allclass.lib_im_ui.R
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the app's screens: a plain title bar (back, title, right text) above the content, and
 * the hooks [initViews] and [initData], called once the content view is set.
 */
open class BaseActivity : AppCompatActivity() {
    private val titleBar: View get() = findViewById(R.id.base_title_bar)

    /** This screen instance's subscriptions, ended when it is destroyed; its view model may live on. */
    val pageDisposables = CompositeDisposable()

    open fun shouldShowTitleBar() = true

    /** A screen that needs a logged-in user sends a visitor to the login page instead. */
    open fun needCheckLogin() = false

    /** A swipe from the left edge across a third of the screen closes a screen that allows it. */
    open fun isSwipeBackEnabled() = true

    open fun initViews() {}

    open fun initData() {}

    open fun onTitleBack() = onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen that overrides Activity.isImmersive() to true draws under a translucent status bar.
        if (isImmersive) window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (needCheckLogin() && !UserSession.isLogin()) {
            AppContext.getRouter().parserRouteAction(this, ActionEntity(RouteIds.LOGIN))
            finish()
        }
    }

    override fun setContentView(layoutResID: Int) {
        val root = layoutInflater.inflate(R.layout.activity_base, null)
        layoutInflater.inflate(layoutResID, root.findViewById(R.id.base_content) as ViewGroup, true)
        super.setContentView(root)
        showTitleBar(shouldShowTitleBar())
        findViewById<View>(R.id.base_title_back).setOnClickListener { onTitleBack() }
        initViews()
        initData()
    }

    override fun onDestroy() {
        pageDisposables.clear()
        super.onDestroy()
    }

    private var swipeStartX = -1f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isSwipeBackEnabled()) when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> swipeStartX = if (ev.x < ScreenUtils.dpToPx(this, 16f)) ev.x else -1f
            MotionEvent.ACTION_UP -> if (swipeStartX >= 0 && ev.x - swipeStartX > window.decorView.width / 3) onTitleBack()
        }
        return super.dispatchTouchEvent(ev)
    }

    fun showTitleBar(show: Boolean) = titleBar.setVisible(show)

    fun setBackEnabled(enabled: Boolean) = findViewById<View>(R.id.base_title_back).showOrHide(enabled)

    /** 1 draws the title bar dark with light text; any other style keeps it light. */
    fun applyTitleStyle(style: Int) {
        val dark = style == 1
        titleBar.setBackgroundColor(getColor(if (dark) R.color.text_main else R.color.dialog_bg))
        for (id in intArrayOf(R.id.base_title_back, R.id.base_title_text, R.id.base_title_right)) {
            findViewById<TextView>(id).setTextColor(getColor(if (dark) R.color.dialog_bg else R.color.text_main))
        }
    }

    fun setTitleText(text: CharSequence?) {
        findViewById<TextView>(R.id.base_title_text).text = text
    }

    fun setTitleRightText(text: CharSequence?) {
        getTitleRightView().text = text
    }

    fun getTitleRightView(): TextView = findViewById(R.id.base_title_right)
}
