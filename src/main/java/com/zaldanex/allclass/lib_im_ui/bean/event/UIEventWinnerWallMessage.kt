/*
 * A data class around one text string, compared by that value.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventWinnerWallMessage(val text: String)
