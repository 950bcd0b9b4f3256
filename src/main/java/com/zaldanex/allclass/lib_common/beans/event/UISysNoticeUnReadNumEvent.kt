/*
 * Holds one count; as a data class, events with equal counts compare equal.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UISysNoticeUnReadNumEvent(val unReadNum: Int)
