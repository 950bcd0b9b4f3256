package com.zaldanex.allclass.lib_common.beans.event

/**
 * A like change on moment cid: status 1 like, 2 unlike.
 */
data class UIThumbLikeEvent(val cid: Int, val status: Int)
