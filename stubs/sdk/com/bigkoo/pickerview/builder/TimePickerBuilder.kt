// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the time picker builder.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var date: Calendar? = null
    private var start: Calendar? = null
    private var end: Calendar? = null

    /** The day shown first. */
    fun setDate(date: Calendar?) = apply { this.date = date }

    /** The first and last day that can be picked (either may be null for no bound). */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { start = startDate; end = endDate }

    fun build(): TimePickerView = TimePickerView(context, listener, date, start, end)
}
