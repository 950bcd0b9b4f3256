/*
 * Builds one option per entry of R.array.beauty_levels, where an entry's index is the level
 * AvBeautyHelper stores, and shows them in an OptionSelectDialog.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty

import androidx.fragment.app.FragmentManager
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.R

/** Lets the user pick the beauty level of the camera preview; the current one is ticked. */
object BeautyDialogLauncher {
    fun show(manager: FragmentManager) {
        val context = AppContext.instance.context
        val current = AvBeautyHelper.getLevel(context)
        // Index equals level. With a stored level of 1, the second name gets the tick, and
        // choosing any option saves its index as the new level.
        val options = context.resources.getStringArray(R.array.beauty_levels).mapIndexed { level, name ->
            OptionSelectEntity(if (level == current) "$name ✓" else name) { AvBeautyHelper.setLevel(context, level) }
        }
        OptionSelectDialog.Builder().setOptions(options).build().showDialog(manager, OptionSelectDialog::class.java.name)
    }
}
