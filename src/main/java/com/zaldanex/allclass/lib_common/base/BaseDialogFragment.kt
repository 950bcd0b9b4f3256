/*
 * Showing and closing go through commits that allow state loss, so they can run after the host has
 * saved its state. Sizing goes through the dialog's window, and the helpers do nothing while there
 * is no dialog.
 */
package com.zaldanex.allclass.lib_common.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's dialogs: window size helpers and show / close calls that tolerate a saved
 * state. [initData] runs once the view exists, [onClearData] when it is destroyed.
 */
open class BaseDialogFragment : AppCompatDialogFragment() {
    open fun initData() {}

    open fun onClearData() {}

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initData()
    }

    override fun onDestroyView() {
        onClearData()
        super.onDestroyView()
    }

    fun setWindowSize(width: Int, height: Int, gravity: Int = Gravity.NO_GRAVITY) {
        dialog?.window?.run {
            setLayout(width, height)
            // NO_GRAVITY leaves the window's current gravity unchanged.
            if (gravity != Gravity.NO_GRAVITY) setGravity(gravity)
        }
    }

    fun setCenterWindowSize(width: Int, height: Int) = setWindowSize(width, height, Gravity.CENTER)

    fun setBottomWindowSize(width: Int, height: Int) = setWindowSize(width, height, Gravity.BOTTOM)

    fun showDialog(manager: FragmentManager, tag: String?) {
        // isAdded keeps a second call from adding the same fragment twice, and a destroyed manager
        // would refuse the commit.
        if (isAdded || manager.isDestroyed) return
        // Allowing state loss avoids an exception after onSaveInstanceState, but the dialog may
        // not be restored with the screen.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun safeShow(manager: FragmentManager, tag: String?) = showDialog(manager, tag)

    fun closeDialog() {
        // Skipped when not added, so repeated closes are harmless.
        if (isAdded) dismissAllowingStateLoss()
    }

    fun dismissDialog() = closeDialog()
}
