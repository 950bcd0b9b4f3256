// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the time picker, shown as
// android's DatePickerDialog limited to the range given to the builder.
package com.bigkoo.pickerview.view

import android.app.DatePickerDialog
import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Shows Android's DatePickerDialog, not the library's wheel picker, and hands onTimeSelect that
 * dialog's DatePicker as its view.
 */
class TimePickerView internal constructor(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val date: Calendar?,
    private val start: Calendar?,
    private val end: Calendar?
) {
    /** Shows the picker. */
    fun show() {
        var initial = (date ?: Calendar.getInstance()).timeInMillis
        start?.let { initial = maxOf(initial, it.timeInMillis) }
        end?.let { initial = minOf(initial, it.timeInMillis) }
        val c = Calendar.getInstance().apply { timeInMillis = initial }
        val d = DatePickerDialog(context, { picker, year, month, day ->
            val picked = Calendar.getInstance().apply { clear(); set(year, month, day) }
            listener.onTimeSelect(picked.time, picker)
        }, c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        start?.let { d.datePicker.minDate = it.timeInMillis }
        end?.let { d.datePicker.maxDate = it.timeInMillis }
        d.show()
    }
}
