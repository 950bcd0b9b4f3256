// Stand-in for the Android support library's ContextThemeWrapper, which jzvd 6.2.12 unwraps when it
// looks for an AppCompatActivity (see android.support.v7.app.AppCompatActivity here).
package android.support.v7.view

import android.content.Context
import android.content.ContextWrapper

open class ContextThemeWrapper(base: Context?) : ContextWrapper(base)
