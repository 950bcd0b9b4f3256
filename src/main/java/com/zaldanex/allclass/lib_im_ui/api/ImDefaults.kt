package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.net.ApiClient
import java.security.MessageDigest

/** Request signs and common request parameters. */
object ImDefaults {
    private const val SIGN_KEY = "c9f1e4a7b2d84e6f"

    /** The sign the server checks: MD5 of the signed values, joined by '|', and the fixed key. */
    fun yySign(vararg values: Any?): String =
        MessageDigest.getInstance("MD5").digest((values.joinToString("|") + SIGN_KEY).toByteArray())
            .joinToString("") { "%02x".format(it) }

    fun loginResultSign(phoneNum: String, type: String) = yySign(phoneNum, type)
    fun verifyLoginSign(phoneNum: String, code: String) = yySign(phoneNum, code)
    fun codeSign(code: Int) = yySign(code)
    fun updateUserInfoSign() = yySign()
    fun faceParamsSign(idCard: String, timeStamp: String, token: String) = yySign(idCard, timeStamp, token)
    fun verifyCodeSign(mobile: String, vericode: String, code: Int) = yySign(mobile, vericode, code)
    fun realNameSign(phoneNum: String, idCard: String) = yySign(phoneNum, idCard)
    fun randomNicknameSign() = yySign()
    fun uploadImagesSign(portrait: String, emblem: String, handle: String) = yySign(portrait, emblem, handle)

    private fun now() = (System.currentTimeMillis() / 1000).toString()

    /** The time, in seconds, sent with a one-key login token received now. */
    fun tokenTimestamp(@Suppress("UNUSED_PARAMETER") token: String?) = now()

    private fun commonParams(): Map<String, String> {
        val uid = UserSession.getUid()
        val timestamp = now()
        return mapOf("uid" to uid, "timestamp" to timestamp, "yySign" to yySign(uid, timestamp))
    }

    /** The signed common parameters (uid, timestamp, yySign) as JSON. */
    fun buildRequestParam(): String = ApiClient.gson.toJson(commonParams())

    /** The signed request for the upload configuration (UploadImpl.fetchUploadConfig). */
    fun uploadConfigRequest(): Map<String, String> = commonParams()
}
