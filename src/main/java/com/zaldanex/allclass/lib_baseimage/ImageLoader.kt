package com.zaldanex.allclass.lib_baseimage

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/** Loads pictures by URL through Fresco into a SimpleDraweeView. */
object ImageLoader {
    fun loadImage(view: SimpleDraweeView?, url: String?) {
        view?.setImageURI(url)
    }

    /** Like [loadImage], cut to a circle. */
    fun loadAvatar(view: SimpleDraweeView?, url: String?) {
        view?.hierarchy?.roundingParams = RoundingParams.asCircle()
        loadImage(view, url)
    }
}

fun SimpleDraweeView.showImage(url: String?) = ImageLoader.loadImage(this, url)
