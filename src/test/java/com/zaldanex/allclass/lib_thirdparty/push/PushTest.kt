/*
 * Checks the push entry points under Robolectric. The manufacturer-message activity and the push
 * route activity each turn JSON into a started intent and then finish.
 * FetchPictureJobIntentService builds notifications from the pictures of a PushMessage. The
 * picture test writes real PNG files to the cache and runs the service's work method on its own
 * thread while the main looper is idled, then reads the posted notification by id.
 */
package com.zaldanex.allclass.lib_thirdparty.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.zaldanex.allclass.lib_im_ui.TestScreens.idle
import com.zaldanex.allclass.lib_thirdparty.push.notification.impl.FetchPictureJobIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Native graphics give real Bitmap encoding, which the PNG files below need.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Only creates the activity, with body as its extra; creating it is enough for it to route and
     * finish.
     */
    private fun mfr(body: String?) = Robolectric.buildActivity(MfrMessageActivity::class.java,
        Intent(app, MfrMessageActivity::class.java).putExtra("body", body)).create().get()

    @Test
    fun manufacturerMessageRoutesItsCustomFieldAndFinishes() {
        val custom = """{"id":107,"param":{"url":"https://www.example.com/p"}}"""
        // The custom object inside body carries route 107 with a url; the activity starts a view
        // of that url and finishes.
        val activity = mfr("""{"msg_id":"1","body":{"title":"t","custom":$custom}}""")
        assertEquals("https://www.example.com/p", shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(activity.isFinishing)
        // A body without custom, text that is not JSON, and a null body all leave KEY_PARAMS
        // unset; the null case only has to run without throwing.
        assertFalse(mfr("""{"body":{"title":"t"}}""").intent.hasExtra(PushRouter.KEY_PARAMS))
        assertFalse(mfr("not json").intent.hasExtra(PushRouter.KEY_PARAMS))
        mfr(null).onMessage(null)
    }

    @Test
    fun pushRouteActivityRoutesItsParamsAndFinishes() {
        val controller = Robolectric.buildActivity(PushRouteActivity::class.java, Intent(app, PushRouteActivity::class.java)
            .putExtra(PushRouter.KEY_PARAMS, """{"id":107,"param":{"url":"https://www.example.com/a"}}""")).setup()
        val started = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://www.example.com/a", started.dataString)
        assertTrue(controller.get().isFinishing)
    }

    /**
     * Writes a PNG of the given width by 20 to the cache and returns its file URI; widths 10 and
     * 40 give two pictures.
     */
    private fun picture(name: String, width: Int): String {
        val file = File(app.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    /** Runs one piece of work the way the job scheduler hands it to the service. */
    private fun notify(id: Int, message: PushMessage): Notification? {
        val service = Robolectric.buildService(FetchPictureJobIntentService::class.java).create().get()
        val work = Intent().putExtra("NOTIFICATION_ID", id).putExtra("intentJsonParam", message)
        // onHandleWork is protected, so it is reached through reflection, with the id and message
        // in the work intent.
        val handle = FetchPictureJobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        // The scheduler runs the work off the main thread, which stays free for the image pipeline.
        val worker = Thread { handle.apply { isAccessible = true }.invoke(service, work) }.apply { start() }
        // Idles the main looper every 10 ms until the worker ends or 10 s pass; the notification
        // is read either way, so a timeout shows up as null.
        val deadline = System.currentTimeMillis() + 10_000
        while (worker.isAlive && System.currentTimeMillis() < deadline) { idle(); worker.join(10) }
        return shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(id)
    }

    @Test
    fun pictureJobPostsTheNotificationWithWhatItFetched() {
        FetchPictureJobIntentService.enqueueWork(app, Intent())
        // With both pictures fetched, the notification has the title, a large icon and a big
        // picture.
        val both = notify(1, PushMessage("标题", "内容", picture("s.png", 10), picture("l.png", 40)))!!
        assertEquals("标题", both.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(both.getLargeIcon())
        assertNotNull(both.extras.get(Notification.EXTRA_PICTURE))

        // A file that does not exist still posts a notification, without a large icon; a message
        // with no picture posts none.
        val failed = notify(2, PushMessage("标题", "内容", "file:///no/such.png"))!!
        assertNull(failed.getLargeIcon())
        assertNull(notify(3, PushMessage("标题", "内容")))
    }
}
