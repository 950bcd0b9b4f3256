package com.zaldanex.allclass.lib_common.beans

/**
 * One row of an option menu: its text and what a tap on it runs.
 */
class OptionSelectEntity(val title: String, val action: () -> Unit)
