package com.zaldanex.allclass.lib_common.beans

/** The parameter of a web route: the page to open. */
class WebIntent {
    var url: String? = ""
    var showTitle: Boolean = true
    var page: String = ""
}
