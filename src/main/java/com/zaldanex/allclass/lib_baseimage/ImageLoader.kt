package com.zaldanex.allclass.lib_baseimage

import android.graphics.Bitmap
import android.widget.ImageView
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.zaldanex.allclass.lib_common.R

/** Loads pictures by URL through Fresco: straight into a SimpleDraweeView, as a bitmap into other ImageViews. */
object ImageLoader {
    fun loadImage(view: ImageView?, url: String?) {
        if (view == null) return
        if (view is SimpleDraweeView) {
            view.setImageURI(url)
            return
        }
        // A recycled row may ask for another picture before this one arrives: only the last one shows.
        view.setTag(R.id.image_loader_url, url)
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null).subscribe(
            object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    if (bitmap == null || view.getTag(R.id.image_loader_url) != url) return
                    // The pipeline recycles its bitmap after this call, so the view gets a copy.
                    view.setImageBitmap(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false))
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {}
            }, UiThreadImmediateExecutorService.getInstance()
        )
    }

    /** Like [loadImage], cut to a circle on a SimpleDraweeView. */
    fun loadAvatar(view: ImageView?, url: String?) {
        (view as? SimpleDraweeView)?.hierarchy?.roundingParams = RoundingParams.asCircle()
        loadImage(view, url)
    }
}

fun SimpleDraweeView.showImage(url: String?) = ImageLoader.loadImage(this, url)
