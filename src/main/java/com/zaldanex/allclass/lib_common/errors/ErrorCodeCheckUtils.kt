package com.zaldanex.allclass.lib_common.errors

import java.io.IOException

/** A server answer whose ret_code is not 0. */
class ApiException(val code: Int, message: String?) : RuntimeException(message)

/** Turns a failed request into the code and the message to show. */
object ErrorCodeCheckUtils {
    const val NETWORK_ERROR = -1

    fun getError(error: Throwable?): String = when (error) {
        is ApiException -> error.message.orEmpty()
        is IOException -> "网络连接失败，请稍后重试"
        else -> error?.message ?: "请求失败"
    }

    fun getErrorMessage(error: Throwable?) = getError(error)

    fun getErrorCode(error: Throwable?): Int = (error as? ApiException)?.code ?: NETWORK_ERROR
}
