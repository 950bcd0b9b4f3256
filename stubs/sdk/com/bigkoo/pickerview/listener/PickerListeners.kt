// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): its listener interfaces.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Called when the OK button of an options picker is pressed, with the chosen index of each level. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}

/** Called each time the selection of an options picker changes. */
fun interface OnOptionsSelectChangeListener {
    fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int)
}

/** Called when the OK button of a time picker is pressed, with the chosen day (00:00 local time). */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
