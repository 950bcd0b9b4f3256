package com.zaldanex.allclass.lib_im_ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.bus.EventBus
import com.zaldanex.allclass.lib_common.router.FragmentHostActivity
import com.zaldanex.allclass.lib_common.router.RouteActionParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Small helpers the screen tests share. */
object TestScreens {
    /** Runs what is queued on the main thread. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The app's own fragment host activity showing [fragment] (given [param], if any), resumed and on top. */
    fun hostActivity(fragment: Class<out Fragment> = Fragment::class.java, param: String? = null): FragmentActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity::class.java)
            .putExtra(FragmentHostActivity.KEY_FRAGMENT, fragment.name)
        if (param != null) intent.putExtra(RouteActionParser.KEY_PARAM, param)
        return Robolectric.buildActivity(FragmentHostActivity::class.java, intent).setup().get()
    }

    fun shownDialog(): DialogFragment? = (AppContext.getTopActivity() as FragmentActivity)
        .supportFragmentManager.fragments.filterIsInstance<DialogFragment>().lastOrNull()

    /** The view [id] in the dialog shown last. */
    fun <T : View> inDialog(id: Int): T = shownDialog()!!.requireView().findViewById(id)

    /** Picks the given indexes in the shown options dialog's pickers, confirms, and answers the pickers. */
    fun pick(vararg index: Int): List<NumberPicker> {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val levels = (dialog.window!!.decorView as ViewGroup).all().filterIsInstance<NumberPicker>()
        index.forEachIndexed { level, i -> levels[level].value = i }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        return levels
    }

    /** Drags a finger on [view] from [fromY] to [toY] and lifts it. */
    fun drag(view: View, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to fromY, MotionEvent.ACTION_MOVE to (fromY + toY) / 2,
            MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY).forEach { (action, y) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
    }

    /** Collects the events of [type] posted on the bus. */
    fun <T : Any> events(type: kotlin.reflect.KClass<T>): List<T> =
        ArrayList<T>().also { list -> EventBus.subscribe(type) { list.add(it) } }
}
