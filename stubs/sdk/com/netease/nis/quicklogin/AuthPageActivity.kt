// Stand-in for the Netease quick-login SDK: its auth page. It shows what the UnifyUiConfig set
// (background, logo, masked number, slogan, login button, privacy checkbox and text, custom views).
// The login button yields a token through QuickLogin when the privacy box is ticked; otherwise it
// shows a toast. Back reports onCancelGetToken and closes the page.
package com.netease.nis.quicklogin

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import com.netease.nis.quicklogin.helper.UnifyUiConfig

/**
 * Builds the whole page in code from the UnifyUiConfig of QuickLogin.current(), and finishes at
 * once when there is none. It registers itself as that QuickLogin's page through a weak reference,
 * which onDestroy clears only while it still points here. Offsets are dp from the top, and
 * drawables are looked up by resource name, so an unknown name keeps the default look. Title-bar
 * custom views go to the page body when the navigation bar is hidden. A login tap with the privacy
 * box ticked, or hidden, asks QuickLogin for the token, while an unticked box stops at a toast.
 */
class AuthPageActivity : Activity() {
    lateinit var loginButton: Button
        private set
    /** Null when the config hides the checkbox (the privacy terms then count as accepted). */
    var privacyCheckBox: CheckBox? = null
        private set
    private var quickLogin: QuickLogin? = null
    private var config = UnifyUiConfig.Builder().build(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ql = QuickLogin.current()
        if (ql == null) { finish(); return }
        quickLogin = ql
        ql.page = java.lang.ref.WeakReference(this)
        ql.uiConfig?.let { config = it }
        if (config.statusBarColor != 0) window.statusBarColor = config.statusBarColor
        setContentView(buildPage(ql.maskedNumber ?: ""))
    }

    private fun dp(v: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()

    private fun drawable(name: String?): Int =
        if (name.isNullOrEmpty()) 0 else resources.getIdentifier(name, "drawable", packageName)

    private fun params(w: Int, h: Int, top: Int = -1) = RelativeLayout.LayoutParams(w, h).apply {
        addRule(RelativeLayout.CENTER_HORIZONTAL)
        if (top >= 0) { addRule(RelativeLayout.ALIGN_PARENT_TOP); topMargin = dp(top) }
    }

    private fun buildPage(masked: String): View {
        val c = config
        val root = RelativeLayout(this)
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        val bg = drawable(c.backgroundVideoImage ?: c.backgroundImage)
        if (bg != 0) root.addView(ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setImageResource(bg) }, match, match)
        c.backgroundVideo?.takeIf { it.isNotEmpty() }?.let { path ->
            root.addView(VideoView(this).apply {
                setVideoPath(path)
                setOnPreparedListener { it.isLooping = true; start() }
            }, RelativeLayout.LayoutParams(match, match))
        }
        var navBar: LinearLayout? = null
        if (!c.hideNavigation) {
            navBar = LinearLayout(this).apply { gravity = Gravity.CENTER_VERTICAL }
            if (!c.hideNavigationBackIcon) navBar.addView(TextView(this).apply {
                text = "‹"; textSize = 28f; setPadding(dp(12), 0, dp(12), 0)
                setOnClickListener { onBackPressed() }
            })
            root.addView(navBar, RelativeLayout.LayoutParams(match, dp(50)))
        }
        if (!c.hideLogo) {
            val logo = ImageView(this).apply { drawable(c.logoIconName).takeIf { it != 0 }?.let(::setImageResource) }
            root.addView(logo, params(dp(c.logoWidth), dp(c.logoHeight), c.logoTopYOffset).apply {
                if (c.logoXOffset != 0) { removeRule(RelativeLayout.CENTER_HORIZONTAL); leftMargin = dp(c.logoXOffset) }
            })
        }
        root.addView(TextView(this).apply {
            text = masked
            setTextColor(c.maskNumberColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, c.maskNumberSize.toFloat())
            c.maskNumberTypeface?.let { typeface = it }
        }, params(wrap, wrap, c.maskNumberTopYOffset))
        root.addView(TextView(this).apply {
            // The slogan is fixed text here, whereas the SDK's page names the mobile carrier that
            // gives the number.
            text = "认证服务由运营商提供"
            setTextColor(c.sloganColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }, params(wrap, wrap, if (c.sloganTopYOffset >= 0) c.sloganTopYOffset else c.maskNumberTopYOffset + 40))
        loginButton = Button(this).apply {
            text = c.loginBtnText
            isAllCaps = false
            setTextColor(c.loginBtnTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, c.loginBtnTextSize.toFloat())
            drawable(c.loginBtnBackgroundRes).takeIf { it != 0 }?.let(::setBackgroundResource)
            setOnClickListener { onLoginClicked() }
        }
        root.addView(loginButton, params(if (c.loginBtnWidth > 0) dp(c.loginBtnWidth) else match, dp(c.loginBtnHeight),
            if (c.loginBtnTopYOffset >= 0) c.loginBtnTopYOffset else c.maskNumberTopYOffset + 80))
        root.addView(buildPrivacyRow(), RelativeLayout.LayoutParams(match, wrap).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            setMargins(dp(c.privacyMarginLeft), 0, dp(c.privacyMarginRight), dp(c.privacyBottomYOffset))
        })
        for (holder in c.customViews) {
            val view = holder.view
            (view.parent as? ViewGroup)?.removeView(view)
            holder.listener?.let { l -> view.setOnClickListener { l.onClick(this, it) } }
            val parent = if (holder.positionType == UnifyUiConfig.POSITION_IN_BODY) null else navBar
            if (parent != null) parent.addView(view) else if (view.layoutParams != null) root.addView(view, view.layoutParams) else root.addView(view)
        }
        return root
    }

    private fun buildPrivacyRow(): View {
        val c = config
        val row = LinearLayout(this).apply { gravity = if (c.privacyTextGravityCenter) Gravity.CENTER_HORIZONTAL else Gravity.START }
        if (!c.hidePrivacyCheckBox) {
            val box = CheckBox(this).apply {
                isChecked = c.privacyState
                val on = drawable(c.checkedImageName)
                val off = drawable(c.unCheckedImageName)
                if (on != 0 && off != 0) buttonDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_checked), getDrawable(on))
                    addState(intArrayOf(), getDrawable(off))
                }
                setOnCheckedChangeListener { _, checked ->
                    c.clickEventListener?.onClick(UnifyUiConfig.CLICK_CHECKBOX, if (checked) 1 else 0)
                }
            }
            privacyCheckBox = box
            row.addView(box, LinearLayout.LayoutParams(dp(c.privacyCheckBoxWidth), dp(c.privacyCheckBoxHeight)).apply { gravity = c.checkBoxGravity })
        }
        val terms = SpannableStringBuilder(c.privacyTextStart)
        listOf(c.protocolText to c.protocolLink, c.protocol2Text to c.protocol2Link).forEachIndexed { i, (name, link) ->
            if (name.isNullOrEmpty()) return@forEachIndexed
            if (i > 0) terms.append("和")
            val start = terms.length
            terms.append(name)
            terms.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    c.clickEventListener?.onClick(UnifyUiConfig.CLICK_PROTOCOL, i + 1)
                    if (!link.isNullOrEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
                override fun updateDrawState(ds: TextPaint) { ds.color = c.privacyProtocolColor }
            }, start, terms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        terms.append(c.privacyTextEnd)
        row.addView(TextView(this).apply {
            text = terms
            movementMethod = LinkMovementMethod.getInstance()
            setTextColor(c.privacyTextColor)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, c.privacySize.toFloat())
            if (c.privacyTextGravityCenter) gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(4), 0, 0, 0)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return row
    }

    private fun onLoginClicked() {
        val agreed = privacyCheckBox?.isChecked ?: true
        config.clickEventListener?.onClick(UnifyUiConfig.CLICK_LOGIN_BUTTON, if (agreed) 1 else 0)
        if (!agreed) {
            Toast.makeText(this, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show()
            return
        }
        quickLogin?.deliverToken()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        quickLogin?.tokenListener?.onCancelGetToken()
        if (!isFinishing) finish()
    }

    override fun onDestroy() {
        quickLogin?.let { if (it.page?.get() === this) it.page = null }
        super.onDestroy()
    }
}
