package com.zaldanex.allclass.lib_common.event

/**
 * Asks the main page to show home tab index (0 home, 1 notices, 2 mine).
 */
data class UIEventSwitchHomeTab(val index: Int)
