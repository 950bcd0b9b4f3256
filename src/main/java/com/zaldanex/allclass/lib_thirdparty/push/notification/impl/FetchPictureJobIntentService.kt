/*
 * Builds and posts picture push notifications as queued background work. The work intent gives a
 * PushMessage and a notification id. The small image, and the large image when present, are
 * fetched through FrescoBitmapFetcher wrapped in RxJava Singles, and the work thread blocks until
 * they arrive. The notification is then built through nested decorators and posted. Any fetch
 * error posts the same notification without images. Subscriptions go into a CompositeDisposable
 * that exists only between onCreate and onDestroy.
 */
package com.zaldanex.allclass.lib_thirdparty.push.notification.impl

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.app.JobIntentService
import com.zaldanex.allclass.lib_thirdparty.push.PushMessage
import com.zaldanex.allclass.lib_thirdparty.push.notification.decorator.BaseDecorator
import com.zaldanex.allclass.lib_thirdparty.push.notification.decorator.BuilderDecorator
import com.zaldanex.allclass.lib_thirdparty.push.notification.decorator.LayoutDecorator
import com.zaldanex.allclass.lib_thirdparty.push.notification.decorator.NotificationBuilderFactory
import com.zaldanex.allclass.lib_thirdparty.push.notification.decorator.NotificationDecorator
import com.zaldanex.allclass.lib_thirdparty.push.notification.fetcher.BitmapFetchedListener
import com.zaldanex.allclass.lib_thirdparty.push.notification.fetcher.FrescoBitmapFetcher
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

class FetchPictureJobIntentService : JobIntentService() {

    private var disposables: CompositeDisposable? = null

    /**
     * Each subscription starts its own fetch, because fetchBitmap runs inside the create block.
     */
    private fun loadBitmap(url: String, isBigPicture: Boolean): Single<Bitmap> {
        return Single.create { emitter ->
            fetchBitmap(url, isBigPicture, emitter)
        }
    }

    private fun showNotification(
        message: PushMessage,
        id: Int,
        bitmapSmall: Bitmap?,
        bitmapLarge: Bitmap?
    ) {
        val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val notificationDecorator: NotificationDecorator = BuilderDecorator(
            LayoutDecorator(
                BaseDecorator(
                    NotificationBuilderFactory()
                )
            )
        )
        val notificationBuilder = notificationDecorator.getBuilder(
            applicationContext,
            id,
            message,
            bitmapSmall,
            bitmapLarge?.let { padToWide(it) }
        )
        val notification = notificationBuilder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // A repeated id replaces the earlier notification. When the extra is missing, the id is
        // -1.
        notificationManager.notify(id, notification)
    }

    /**
     * Draws a bitmap that is not wider than tall onto a white canvas twice its height wide.
     */
    fun padToWide(bm: Bitmap): Bitmap {
        // Wider-than-tall images pass through unchanged. Otherwise, an 80x100 image gets a 200x100
        // white canvas and is drawn at x = 100 - 40 = 60, which centres it between 60 and 140. The
        // canvas uses ARGB_4444, so 16 bits per pixel.
        return if (bm.width > bm.height) {
            bm
        } else {
            val convertBm =
                Bitmap.createBitmap(bm.height * 2, bm.height, Bitmap.Config.ARGB_4444)
            val canvas = Canvas(convertBm)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bm, bm.height - bm.width / 2.0f, 0F, null)
            convertBm
        }
    }

    companion object {
        /**
         * JobIntentService expects one fixed job id for all work sent to this service class.
         */
        private const val TAG_JOB_ID = 3078
        private val TAG = FetchPictureJobIntentService::class.java.simpleName
        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            enqueueWork(
                context,
                FetchPictureJobIntentService::class.java,
                TAG_JOB_ID,
                work
            )
        }

        private fun fetchBitmap(
            url: String,
            isBigPicture: Boolean,
            emitter: SingleEmitter<Bitmap>
        ) {
            FrescoBitmapFetcher().fetchBitmap(
                url,
                isBigPicture,
                object : BitmapFetchedListener {
                    override fun onBitmapFetched(bitmap: Bitmap?) {
                        // Null bitmaps and disposed emitters produce no emission.
                        bitmap?.takeIf { !emitter.isDisposed }
                            ?.let {
                                // Emits a mutable copy that keeps the source config.
                                emitter.onSuccess(it.copy(it.config, true))
                            }
                    }

                    override fun onBitmapNotFetched(throwable: Throwable?) {
                        // Errors are forwarded only when a throwable is present and the subscriber
                        // is still attached.
                        throwable?.takeIf { !emitter.isDisposed }?.let {
                            emitter.onError(it)
                        }
                    }
                }
            )
        }

    }

    /**
     * JobIntentService runs this on a background thread, which is why the blockingGet calls below
     * are allowed.
     */
    override fun onHandleWork(intent: Intent) {
        val id =
            intent.getIntExtra(
                "NOTIFICATION_ID",
                -1
            )
        // A missing or wrongly typed message ends the work without posting anything.
        val message = intent.getSerializableExtra("intentJsonParam") as? PushMessage ?: return
        if (!message.isPictureNotification()) return
        try {
            // A null or empty largeImage means only the small image is fetched.
            if (message.largeImage?.isNotEmpty() != true) {
                val bitmapSmall = this.loadBitmap(message.smallImage, false)
                    .doOnSubscribe {
                        addDisposableForSmall(this, it)
                    }.blockingGet()
                showNotification(message, id, bitmapSmall, null)
            } else {

                // zipWith waits for both fetches. If either one fails, the whole Single fails and
                // the catch block runs.
                val pair = this.loadBitmap(message.smallImage, false)
                    .zipWith(
                        this.loadBitmap(message.largeImage, true)
                    ) { t1, t2 -> pairBitmaps(t1, t2) }
                    .doOnSubscribe {
                        addDisposableForPair(this, it)
                    }
                    .blockingGet()
                showNotification(message, id, pair.first, pair.second)
            }

        } catch (e: Throwable) {
            // Failures are logged, and the notification is still shown, just without bitmaps.
            Timber.e(e, "exception when create image bitmap, %s", e.toString())
            showNotification(message, id, null, null)
        }
    }

    override fun onCreate() {
        super.onCreate()
        disposables = CompositeDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables?.dispose()
    }

    private fun addDisposableForSmall(
        service: FetchPictureJobIntentService,
        disposable: Disposable
    ) {
        // The !! requires onCreate to have created the container first.
        service.disposables!!.add(disposable)
    }

    private fun addDisposableForPair(
        service: FetchPictureJobIntentService,
        disposable: Disposable
    ) {
        service.disposables!!.add(disposable)
    }
}

private fun pairBitmaps(first: Bitmap, second: Bitmap): Pair<Bitmap, Bitmap> {
    return Pair(first, second)
}
