/*
 * Builds the row by inflating view_icon_title into the view itself, then fills the title from the
 * XML attribute and hides the right text. Callers reach the right text only through
 * getRightTextView, and it stays hidden until they show it.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.util.view.setVisible

/** A settings row: the title (`app:itvTitle` in XML), a right text (hidden until shown) and an arrow. */
class IconTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val rightText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Attaches the inflated children to this layout, so the findViewById calls below can only
        // run after this line.
        LayoutInflater.from(context).inflate(R.layout.view_icon_title, this, true)
        rightText = findViewById(R.id.tvItvRight)
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconTitleView)
        findViewById<TextView>(R.id.tvItvTitle).text = a.getText(R.styleable.IconTitleView_itvTitle)
        rightText.setVisible(false)
        a.recycle()
    }

    fun getRightTextView(): TextView = rightText
}
