/*
 * Wraps the account endpoints as one-line ApiClient requests: each sends its arguments as named
 * fields to a path, mostly under account/. The three login calls chain LoginUtils.saveLogin
 * through doOnNext, so it runs on each emitted user before subscribers see it. Most calls carry a
 * yySign computed by the caller; HomeRepository.fetchVerifyCode is one such caller for the SMS
 * request.
 */
package com.zaldanex.allclass.lib_im_ui.api

import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.net.ApiClient.call
import com.zaldanex.allclass.lib_common.net.ApiClient.raw
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zaldanex.allclass.lib_im_ui.utils.LoginUtils
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

/** Login and account requests. Each answers on the main thread; see ApiClient. A login's user is stored in the session first. */
object AccountApi {
    /**
     * Asks the server to send an SMS code; it uses raw rather than call and carries the caller's
     * type and sign.
     */
    fun requestLogin(phoneNum: String, type: String, yySign: String) =
        raw<Any>("account/sms_code", "mobile" to phoneNum, "type" to type, "yySign" to yySign)

    /**
     * The code from that SMS goes back with the same phone number; only a successful emission
     * reaches saveLogin, and an error skips it.
     */
    fun loginByVerifyCode(phoneNum: String, code: String, yySign: String) =
        call<LoginUserEntity>("account/login_code", "mobile" to phoneNum, "code" to code, "yySign" to yySign).doOnNext(LoginUtils::saveLogin)

    /**
     * Sends five fields of info, sex included, under keys that match the WXAuthUserInfo field
     * names.
     */
    fun loginByWx(info: WXAuthUserInfo) = call<LoginUserEntity>("account/login_wx", "openid" to info.openid,
        "unionid" to info.unionid, "nickname" to info.nickname, "headimgurl" to info.headimgurl, "sex" to info.sex).doOnNext(LoginUtils::saveLogin)

    /**
     * All three arguments may be null and are handed to ApiClient as they are.
     */
    fun loginByToken(token: String?, timestamp: String?, type: String?) =
        call<LoginUserEntity>("account/login_token", "token" to token, "timestamp" to timestamp, "type" to type).doOnNext(LoginUtils::saveLogin)

    /**
     * The Int code goes out under the key gender.
     */
    fun saveSex(code: Int, yySign: String) = call<SaveSexEntity>("account/save_sex", "gender" to code, "yySign" to yySign)

    fun updateUserInfo(uid: String, avatar: String, photos: String, yySign: String, nickName: String, signature: String, age: String) =
        call<Any>("account/update_info", "uid" to uid, "avatar" to avatar, "photos" to photos, "yySign" to yySign,
            "nickname" to nickName, "signature" to signature, "age" to age)

    fun getFaceParams(name: String, idCard: String, timeStamp: String, token: String, yySign: String) =
        call<FaceRecognitionParamsEntity>("account/face_params", "name" to name, "id_card" to idCard,
            "timestamp" to timeStamp, "token" to token, "yySign" to yySign)

    /**
     * Sends two codes: the String vericode and the Int code, each under its own key.
     */
    fun verifyCode(mobile: String, vericode: String, code: Int, uid: String, yySign: String) = call<Any>("account/verify_code",
        "mobile" to mobile, "vericode" to vericode, "code" to code, "uid" to uid, "yySign" to yySign)

    fun unbindAccount(uid: String, code: Int, yySign: String) =
        call<Any>("account/unbind", "uid" to uid, "code" to code, "yySign" to yySign)

    fun submitRealName(phoneNum: String, name: String, idCard: String, gid: String, code: String, uid: String, yySign: String) =
        call<EditUserUpdateEntity>("account/real_name", "mobile" to phoneNum, "name" to name, "id_card" to idCard,
            "gid" to gid, "code" to code, "uid" to uid, "yySign" to yySign)

    fun getRandomNickname(yySign: String) = call<RandomNicknameEntity>("account/random_nickname", "yySign" to yySign)

    fun uploadUserImages(portrait: String, emblem: String, handle: String, uid: String, yySign: String) =
        call<Any>("account/upload_images", "portrait" to portrait, "emblem" to emblem, "handle" to handle,
            "uid" to uid, "yySign" to yySign)

    /**
     * The one request here with no fields and no sign, and its path is under user/ rather than
     * account/.
     */
    fun getMyCenterInfo() = call<UserHomePageEntity>("user/center")
}
