/*
 * Holds one text string; data class equality compares only that text.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventTickOutChat(val text: String)
