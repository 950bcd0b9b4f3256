package com.zaldanex.allclass.lib_basecore.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose background (android:background) scrolls slowly upwards in an endless loop while it
 * is shown: the picture is scaled to the frame's width and repeated below itself.
 */
class ScrollFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val picture: Drawable? = background
    private var offset = 0

    init {
        background = null
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val picture = picture ?: return
        val tile = if (picture.intrinsicWidth > 0 && picture.intrinsicHeight > 0)
            width * picture.intrinsicHeight / picture.intrinsicWidth else height
        if (tile <= 0) return
        offset = (offset + 1) % tile
        var top = -offset
        while (top < height) {
            picture.setBounds(0, top, width, top + tile)
            picture.draw(canvas)
            top += tile
        }
        if (isShown) postInvalidateOnAnimation()
    }
}
