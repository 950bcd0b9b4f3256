package com.zaldanex.allclass.lib_common.beans.base

import com.zaldanex.allclass.lib_common.errors.ApiException

/** The server's answer: ret_code 0 is success, anything else an error described by ret_msg. */
class HttpResult<T>(val ret_code: Int = 0, val ret_msg: String? = null, val data: T? = null) {
    /** The data of a successful answer; an [ApiException] for an error or an answer without data. */
    fun body(): T {
        if (ret_code != 0) throw ApiException(ret_code, ret_msg)
        return data ?: throw ApiException(ret_code, "返回数据为空")
    }
}
