/*
 * Inflates layout_home_award into itself. showDesc sets the text, and a tap on the close icon
 * calls clickClose.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R

/** The home page's award banner: a description and a close button. */
class HomeAwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Read at tap time, so it can be set after construction. While it is null, the close tap does
     * nothing.
     */
    var clickClose: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.layout_home_award, this)
        findViewById<View>(R.id.ivAwardClose).setOnClickListener { clickClose?.invoke() }
    }

    fun showDesc(desc: String) {
        findViewById<TextView>(R.id.tvAwardDesc).text = desc
    }
}
