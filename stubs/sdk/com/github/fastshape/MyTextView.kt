// Stand-in for the fastshape library: MyTextView, a TextView (the shape attributes of the library
// are not read; layouts give it a plain background).
package com.github.fastshape

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class MyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
