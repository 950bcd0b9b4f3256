package com.zaldanex.allclass.lib_common.route.bean

/**
 * A route: [id] names the page (see RouteIds), [param] travels to it as JSON in "intentJsonParam".
 */
class ActionEntity(var id: Int = 0, var param: Any? = null)
