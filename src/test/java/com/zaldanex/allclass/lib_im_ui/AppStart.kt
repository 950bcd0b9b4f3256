package com.zaldanex.allclass.lib_im_ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.backend.BackendRule
import com.netease.nis.quicklogin.AuthPageActivity
import com.zaldanex.allclass.lib_common.AppContext
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a phone would (a SIM with a number, the stub backend as server): launches the
 * manifest's launcher activity and each activity it opens, then prints the texts the top screen
 * shows and saves it as target/app-start.png. Not part of the test run; the README tells how to run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class AppStart {
    @get:Rule
    val server = BackendRule()

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            .also { server.settle() }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY)
            setLine1Number("13812345678")
        }
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
        var activity = launch(main.setClassName(app, launcher.name))
        while (true) activity = launch(shadowOf(activity).nextStartedActivity ?: break)
        if (System.getProperty("app.start.login") != null && activity is AuthPageActivity) {
            // A returning user of this number logs in with the one-key page and reaches the main page.
            server.backend.newUser { phone = "13812345678"; gender = 1 }
            activity.privacyCheckBox?.isChecked = true
            activity.loginButton.performClick()
            server.settle()
            activity = AppContext.getTopActivity()!!
            while (true) activity = launch(shadowOf(activity).nextStartedActivity ?: break)
        }

        val top = AppContext.getTopActivity()!!
        val root = top.window.decorView
        println("Top activity: ${top.javaClass.name}")
        texts(root).forEach { println("  $it") }
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/app-start.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
