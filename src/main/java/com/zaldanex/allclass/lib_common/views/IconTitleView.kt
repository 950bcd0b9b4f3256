package com.zaldanex.allclass.lib_common.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.util.view.setVisible

/**
 * A settings row: icon, title, an optional right text (hidden while empty) and an arrow. In XML:
 * `app:itvIcon`, `app:itvTitle`, `app:itvRightText`, `app:itvShowArrow` (default true).
 */
class IconTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val rightText: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_icon_title, this, true)
        rightText = findViewById(R.id.tvItvRight)
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconTitleView)
        findViewById<ImageView>(R.id.ivItvIcon).apply {
            val icon = a.getDrawable(R.styleable.IconTitleView_itvIcon)
            setImageDrawable(icon)
            setVisible(icon != null)
        }
        findViewById<TextView>(R.id.tvItvTitle).text = a.getText(R.styleable.IconTitleView_itvTitle)
        rightText.text = a.getText(R.styleable.IconTitleView_itvRightText)
        rightText.setVisible(!rightText.text.isNullOrEmpty())
        findViewById<TextView>(R.id.tvItvArrow).setVisible(a.getBoolean(R.styleable.IconTitleView_itvShowArrow, true))
        a.recycle()
    }

    fun getRightTextView(): TextView = rightText
}
