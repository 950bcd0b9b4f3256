// Stand-in for the fastshape library: MyEditText, an EditText (the shape attributes of the library
// are not read; layouts give it a plain background).
package com.github.fastshape

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

open class MyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs)
