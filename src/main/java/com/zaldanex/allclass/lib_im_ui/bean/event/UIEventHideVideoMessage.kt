/*
 * Carries one integer num; as a data class, two events are equal when their num values match.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventHideVideoMessage(val num: Int)
