// Stand-in for the Android support library (appcompat-v7) types that jzvd 6.2.12 is compiled
// against. The app's activities are AndroidX ones, never instances of these, so jzvd takes its
// plain-Activity path (scanForActivity) for the window, the orientation and the action bar.
package android.support.v7.app

import android.app.Activity

open class AppCompatActivity : Activity() {
    open fun getSupportActionBar(): ActionBar? = null
}

abstract class ActionBar {
    abstract fun setShowHideAnimationEnabled(enabled: Boolean)
    abstract fun show()
    abstract fun hide()
}
