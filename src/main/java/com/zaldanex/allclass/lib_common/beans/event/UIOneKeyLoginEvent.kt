package com.zaldanex.allclass.lib_common.beans.event

/**
 * Token and access code from the one-key login SDK; empty strings when the SDK gave none.
 */
data class UIOneKeyLoginEvent(val token: String, val code: String)
