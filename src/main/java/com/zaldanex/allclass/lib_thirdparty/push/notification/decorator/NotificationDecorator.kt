/*
 * Builds a push notification from nested decorators. Each getBuilder first asks its inner
 * decorator for a builder, then adds its own settings to it. NotificationBuilderFactory must
 * therefore sit innermost, and outer layers apply their settings after the inner ones.
 * BaseDecorator adds the title, the text and a tap that opens PushRouteActivity with the push's
 * params. LayoutDecorator and BuilderDecorator add the fetched pictures when they are present.
 */
package com.zaldanex.allclass.lib_thirdparty.push.notification.decorator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import com.zaldanex.allclass.lib_thirdparty.push.PushMessage
import com.zaldanex.allclass.lib_thirdparty.push.PushRouteActivity
import com.zaldanex.allclass.lib_thirdparty.push.PushRouter

/** Builds a push notification in layers; each decorator adds to the builder of the one inside it. */
interface NotificationDecorator {
    /**
     * id also serves as the request code of the tap's PendingIntent. small or large may be null,
     * and the layer that uses it then adds nothing.
     */
    fun getBuilder(context: Context, id: Int, message: PushMessage, small: Bitmap?, large: Bitmap?): NotificationCompat.Builder
}

/** The innermost layer: a builder on the push channel. */
class NotificationBuilderFactory : NotificationDecorator {
    override fun getBuilder(context: Context, id: Int, message: PushMessage, small: Bitmap?, large: Bitmap?): NotificationCompat.Builder {
        // Channels exist only from Android O onward. Creating a channel whose id already exists
        // leaves it in place, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.getSystemService(NotificationManager::class.java)
            .createNotificationChannel(NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT))
        // Every notification starts on the "push" channel with the platform's chat icon; the outer
        // layers only add to this builder.
        return NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_notify_chat)
    }

    companion object {
        const val CHANNEL = "push"
    }
}

/** Title, text, and the tap that routes the push's params. */
class BaseDecorator(private val inner: NotificationDecorator) : NotificationDecorator {
    /**
     * The request code is the notification id, so taps on notifications with different ids carry
     * their own params. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with
     * the same id.
     */
    override fun getBuilder(context: Context, id: Int, message: PushMessage, small: Bitmap?, large: Bitmap?) =
        inner.getBuilder(context, id, message, small, large).setContentTitle(message.title).setContentText(message.text)
            .setContentIntent(PendingIntent.getActivity(context, id, Intent(context, PushRouteActivity::class.java)
                .putExtra(PushRouter.KEY_PARAMS, message.params), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
}

/** The small picture as the large icon. */
class LayoutDecorator(private val inner: NotificationDecorator) : NotificationDecorator {
    /**
     * Without a small bitmap the builder is returned unchanged.
     */
    override fun getBuilder(context: Context, id: Int, message: PushMessage, small: Bitmap?, large: Bitmap?) =
        inner.getBuilder(context, id, message, small, large).also { if (small != null) it.setLargeIcon(small) }
}

/** The large picture as the expanded style. */
class BuilderDecorator(private val inner: NotificationDecorator) : NotificationDecorator {
    override fun getBuilder(context: Context, id: Int, message: PushMessage, small: Bitmap?, large: Bitmap?) =
        inner.getBuilder(context, id, message, small, large).also {
            // Without a large bitmap the builder keeps its default, non-expanded style.
            if (large != null) it.setStyle(NotificationCompat.BigPictureStyle().bigPicture(large))
        }
}
