// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the options picker, shown as
// an AlertDialog holding one NumberPicker per level. The levels are linked: a new first-level choice
// refills the second and third levels, a new second-level choice refills the third.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class OptionsPickerView<T> internal constructor(
    private val context: Context,
    private val onSelect: OnOptionsSelectListener,
    private val onChange: OnOptionsSelectChangeListener?
) {
    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null

    /** One level of choices. */
    fun setPicker(optionsItems: List<T>) = setPicker(optionsItems, null, null)

    /** Up to three linked levels. */
    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        items1 = options1Items
        items2 = options2Items
        items3 = if (options2Items == null) null else options3Items
    }

    /** Shows the picker. The NumberPickers are the row's children, level 1 first. */
    fun show() {
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        val levels = if (items2 == null) 1 else if (items3 == null) 2 else 3
        val pickers = List(levels) { LevelPicker(context) }
        pickers.forEach { row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        fun selected(level: Int) = pickers.getOrNull(level)?.value ?: 0
        var ready = false
        fun notifyChange() { if (ready) onChange?.onOptionsSelectChanged(selected(0), selected(1), selected(2)) }
        pickers.getOrNull(2)?.onChange = { notifyChange() }
        pickers.getOrNull(1)?.onChange = {
            pickers.getOrNull(2)?.fill(items3?.getOrNull(selected(0))?.getOrNull(selected(1)).orEmpty())
            notifyChange()
        }
        pickers[0].onChange = {
            pickers.getOrNull(1)?.fill(items2?.getOrNull(selected(0)).orEmpty())
            if (levels == 1) notifyChange()
        }
        pickers[0].fill(items1)
        ready = true
        AlertDialog.Builder(context)
            .setView(row)
            .setPositiveButton("确定") { _, _ -> onSelect.onOptionsSelect(selected(0), selected(1), selected(2), row) }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /** A NumberPicker that reports every change of value, by the user or by setValue. */
    private inner class LevelPicker(context: Context) : NumberPicker(context) {
        var onChange: (() -> Unit)? = null

        init {
            wrapSelectorWheel = false
            setOnValueChangedListener { _, _, _ -> onChange?.invoke() }
        }

        override fun setValue(value: Int) {
            super.setValue(value)
            onChange?.invoke()
        }

        fun fill(items: List<T>) {
            displayedValues = null
            minValue = 0
            maxValue = maxOf(0, items.size - 1)
            displayedValues = if (items.isEmpty()) arrayOf("") else Array(items.size) { items[it].toString() }
            value = 0
        }
    }
}
