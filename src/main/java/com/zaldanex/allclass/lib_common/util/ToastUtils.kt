/*
 * Shows short toasts on the application context; every overload ends in the String showToast,
 * which skips null or empty text.
 */
package com.zaldanex.allclass.lib_common.util

import android.widget.Toast
import androidx.annotation.StringRes
import com.zaldanex.allclass.lib_common.AppContext

object ToastUtils {
    fun showToast(text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(AppContext.instance.context, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * getString throws for an unknown resource id before the empty check runs.
     */
    fun showToast(@StringRes res: Int) = showToast(AppContext.instance.context.getString(res))

    fun show(text: String?) = showToast(text)

    fun show(@StringRes res: Int) = showToast(res)
}
