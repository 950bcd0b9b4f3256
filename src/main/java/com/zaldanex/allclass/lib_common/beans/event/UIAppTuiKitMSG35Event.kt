/*
 * Holds a number and a text; as a data class, instances compare by both values.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIAppTuiKitMSG35Event(val num: Int, val text: String)
