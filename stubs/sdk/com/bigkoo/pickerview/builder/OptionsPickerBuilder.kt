// Stand-in for the Android-PickerView library (com.bigkoo.pickerview): the options picker builder.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/**
 * Holds only the two listeners; the library's builder also sets texts, colors and layout.
 */
class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var changeListener: OnOptionsSelectChangeListener? = null

    fun setOptionsSelectChangeListener(listener: OnOptionsSelectChangeListener?) = apply { changeListener = listener }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, listener, changeListener)
}
