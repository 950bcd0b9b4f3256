package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

/** One page of a list as the server sends it: the page index and its items. */
class PageHead<T> {
    @SerializedName("pindex")
    var pindex: Int = 1

    @SerializedName("list")
    var list: List<T>? = null

    @SerializedName("has_more")
    var hasMore: Int = 0

    fun noHasMore() = hasMore == 0
}
