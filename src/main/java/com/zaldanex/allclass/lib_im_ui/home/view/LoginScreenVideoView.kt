package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/** The login page's background video: it fills its whole frame, whatever the video's shape. */
class LoginScreenVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
    }
}
