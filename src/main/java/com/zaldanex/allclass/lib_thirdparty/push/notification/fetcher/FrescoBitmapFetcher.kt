/*
 * Loads a picture through Fresco's image pipeline and reports it to a BitmapFetchedListener. The
 * subscriber runs on CallerThreadExecutor, so the listener is called on whichever thread delivers
 * the result.
 */
package com.zaldanex.allclass.lib_thirdparty.push.notification.fetcher

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

interface BitmapFetchedListener {
    fun onBitmapFetched(bitmap: Bitmap?)

    fun onBitmapNotFetched(throwable: Throwable?)
}

/** Fetches and decodes a picture through Fresco's pipeline. */
class FrescoBitmapFetcher {
    fun fetchBitmap(url: String, isBigPicture: Boolean, listener: BitmapFetchedListener) {
        // isBigPicture is handed to fetchDecodedImage only as its caller context object.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(url)), isBigPicture)
            .subscribe(object : BaseBitmapDataSubscriber() {
                // A decoded image that is not a static bitmap arrives as null here and is reported
                // as not fetched. Fresco may release the bitmap once this returns, so a listener
                // that keeps it must copy it.
                override fun onNewResultImpl(bitmap: Bitmap?) =
                    if (bitmap != null) listener.onBitmapFetched(bitmap) else listener.onBitmapNotFetched(IllegalStateException("not a bitmap"))

                // When the source gives no cause, a new exception takes its place, so this path
                // never passes null.
                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) =
                    listener.onBitmapNotFetched(dataSource.failureCause ?: IllegalStateException("no image"))
            }, CallerThreadExecutor.getInstance())
    }
}
