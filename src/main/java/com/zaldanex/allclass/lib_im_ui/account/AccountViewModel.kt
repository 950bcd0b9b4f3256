/*
 * Sends account requests (login, gender, profile edits, face-recognition parameters, WeChat login,
 * verification, unbinding, real-name submission, random nicknames, image upload) through
 * AccountApi and hands each result to the UI through a MutableLiveData. Every request follows the
 * same path: a public method builds the call, and a pair of private handlers either posts the
 * success value with postValue or shows the error text from ErrorCodeCheckUtils in a toast. Some
 * handlers also write to UserSession or PassportSDK before or after posting. Signature defaults
 * come from ImDefaults, and Kotlin evaluates them left to right, so they see the earlier arguments
 * whether those were passed or defaulted.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.MutableLiveData
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseViewModel
import com.zaldanex.allclass.lib_common.beans.FaceRecognitionParamsEntity
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_common.beans.RandomNicknameEntity
import com.zaldanex.allclass.lib_common.beans.SaveSexEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult
import com.zaldanex.allclass.lib_common.errors.ErrorCodeCheckUtils
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.api.AccountApi
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import com.zaldanex.allclass.lib_im_ui.bean.EditUserUpdateEntity
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo

class AccountViewModel : BaseViewModel() {

    /**
     * Observed by the UI. loginUser is fed by both the WeChat login and the verification-code
     * login, so an observer cannot tell which path produced a value. postValue delivers on the
     * main thread, and when posts arrive before dispatch only the latest one is delivered.
     */
    var loginUser = MutableLiveData<LoginUserEntity>()
    var httpResult = MutableLiveData<HttpResult<Any>>()
    var saveSex = MutableLiveData<SaveSexEntity>()
    var editResult = MutableLiveData<Any>()
    var faceParams = MutableLiveData<FaceRecognitionParamsEntity>()
    var editUserUpdate = MutableLiveData<EditUserUpdateEntity>()
    var randomNickname = MutableLiveData<RandomNicknameEntity>()
    var clearResult = MutableLiveData<Any>()
    var statusCode = MutableLiveData<Int>()
    var uploadResult = MutableLiveData<Any>()

    /**
     * type defaults to "login", and the default yySign is built from phoneNum and type. A caller
     * who passes another type but no yySign gets a signature over that type.
     */
    fun requestLoginResult(
        phoneNum: String,
        type: String = "login",
        yySign: String = ImDefaults.loginResultSign(phoneNum, type)
    ) {
        // Because of the safe call, a null compositeDisposable skips the whole argument, so the
        // request is never built or sent.
        compositeDisposable?.add(AccountApi.requestLogin(phoneNum, type, yySign)
            .subscribe(
                { postHttpResult(it) },
                { logHttpResultError(it) }
            )
        )
    }

    private fun postHttpResult(result: HttpResult<Any>) {
        httpResult.postValue(result)
    }

    private fun logHttpResultError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    fun saveSex(
        code: Int,
        yySign: String = ImDefaults.codeSign(code)
    ) {
        compositeDisposable?.add(AccountApi.saveSex(code, yySign)
            .subscribe(
                { postSaveSex(it) },
                { logSaveSexError(it) }
            )
        )
    }

    private fun postSaveSex(result: SaveSexEntity) {
        // The answer's 0 male / 1 female is the session's 1 / 2.
        result.sexListBean?.let { bean -> UserSession.save("sex" to bean.gender + 1) }
        // When sexListBean is null nothing is saved to the session, but the result is still
        // posted.
        saveSex.postValue(result)
    }

    private fun logSaveSexError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    fun updateUserInfo(
        avatar: String,
        photos: String,
        nickName: String,
        signature: String,
        age: String,
        uid: String = UserSession.getUid(),
        yySign: String = ImDefaults.updateUserInfoSign()
    ) {
        // yySign goes between photos and nickName here, unlike the method's own parameter order,
        // to match AccountApi.updateUserInfo.
        compositeDisposable?.add(AccountApi.updateUserInfo(uid, avatar, photos,
            yySign, nickName,
            signature, age
        ).subscribe(
            { postEditResult(it) },
            { logEditError(it) }
        )
        )
    }

    private fun postEditResult(result: Any) {
        editResult.postValue(result)
    }

    private fun logEditError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    /**
     * timeStamp and token default from the session and feed the default signature. Passing only a
     * custom timeStamp therefore signs with that value together with the session token.
     */
    fun requestFaceParams(
        name: String,
        idCard: String,
        timeStamp: String = UserSession.getTimeStamp(),
        token: String = UserSession.getToken(),
        yySign: String = ImDefaults.faceParamsSign(idCard, timeStamp, token)
    ) {
        compositeDisposable?.add(AccountApi.getFaceParams(name, idCard, timeStamp, token, yySign)
            .subscribe(
                { postFaceParams(it) },
                { logFaceParamsError(it) }
            )
        )
    }

    private fun postFaceParams(result: FaceRecognitionParamsEntity) {
        faceParams.postValue(result)
    }

    private fun logFaceParamsError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    fun loginWithWechat(
        wxAuthUserInfo: WXAuthUserInfo
    ) {
        compositeDisposable?.add(AccountApi.loginByWx(wxAuthUserInfo)
            .subscribe(
                { postLoginUser(it) },
                { logLoginUserError(it) }
            )
        )
    }

    /**
     * Posts first, then reports the user id to PassportSDK under the WeChat channel. The
     * verification-code login path does not make this report.
     */
    private fun postLoginUser(result: LoginUserEntity) {
        loginUser.postValue(result)
        PassportSDK.getInstance().userlogin(result.userId,PassportActionResult.CHANNEL_WECHAT)
    }

    private fun logLoginUserError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    /**
     * Ignores modelClass and returns an AccountViewModel every time. The generic cast is
     * unchecked, so a mismatch only shows up where the caller uses the result.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return AccountViewModel() as T
        }
    }

    fun loginByVerifyCode(
        phoneNum: String,
        code: String,
        yySign: String = ImDefaults.verifyLoginSign(phoneNum, code)
    ) {
        compositeDisposable?.add(AccountApi.loginByVerifyCode(phoneNum, code, yySign)
            .subscribe(
                { postLoginUserResult(it) },
                { logLoginResultError(it) }
            )
        )
    }

    private fun postLoginUserResult(result: LoginUserEntity) {
        loginUser.postValue(result)
    }

    private fun logLoginResultError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    @SuppressLint("CheckResult")
    fun verifyCode(
        mobile: String,
        vericode: String,
        code: Int,
        uid: String = UserSession.getUid(),
        yySign: String = ImDefaults.verifyCodeSign(mobile, vericode, code)
    ) {
        // The Disposable is dropped rather than added to compositeDisposable, so this subscription
        // is not tied to that container's lifetime. The CheckResult suppression only silences the
        // lint warning about this.
        AccountApi.verifyCode(mobile, vericode, code, uid, yySign)
            .subscribe(
                { postStatusCode(code, it) },
                { logStatusCodeError(it) }
            )
    }

    /**
     * The server response is ignored. What is stored is the code the caller sent: for example,
     * verifyCode(..., code = 2) succeeding puts 2 in the session and posts 2.
     */
    private fun postStatusCode(
        code: Int,
        it: Any
    ) {
        // The session is written before posting, so an observer reacting to statusCode already
        // reads the new value from UserSession.
        UserSession.setStatusCode(code)
        statusCode.postValue(code)
    }

    private fun logStatusCodeError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    /**
     * code defaults to 0, and the default signature is computed from that same code.
     */
    @SuppressLint("CheckResult")
    fun unbindAccount(
        code: Int = 0,
        uid: String = UserSession.getUid(),
        yySign: String = ImDefaults.codeSign(code)
    ) {
        AccountApi.unbindAccount(uid, code, yySign)
            .subscribe(
                { postClearResult(it) },
                { logClearError(it) }
            )
    }

    private fun postClearResult(result: Any) {
        // The clear state is reset to 0 before posting, so observers see the updated session.
        UserSession.setClearState(0)
        clearResult.postValue(result)
    }

    private fun logClearError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    @SuppressLint("CheckResult")
    fun submitRealName(
        phoneNum: String,
        name: String,
        idCard: String,
        gid: String,
        code: String,
        uid: String = UserSession.getUid(),
        yySign: String = ImDefaults.realNameSign(phoneNum, idCard)
    ) {
        // The default signature covers only phoneNum and idCard. name, gid, code and uid are sent
        // but are not part of it.
        AccountApi.submitRealName(
            phoneNum, name, idCard, gid, code, uid,
            yySign
        )
            .subscribe(
                { postEditUserUpdate(it) },
                { logEditUserUpdateError(it) }
            )
    }

    private fun postEditUserUpdate(result: EditUserUpdateEntity) {
        editUserUpdate.postValue(result)
    }

    private fun logEditUserUpdateError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    @SuppressLint("CheckResult")
    fun fetchRandomNickname(
        yySign: String = ImDefaults.randomNicknameSign()
    ) {
        // Like the other fire-and-forget calls, this subscription is not tracked. A late response
        // still posts to randomNickname.
        AccountApi.getRandomNickname(yySign)
            .subscribe(
                { postRandomNickname(it) },
                { logNicknameError(it) }
            )
    }

    private fun postRandomNickname(result: RandomNicknameEntity) {
        randomNickname.postValue(result)
    }

    private fun logNicknameError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }

    fun uploadUserImages(
        strPortraitPath: String,
        strEmblemPath: String,
        strHandlePath: String,
        uid: String = UserSession.getUid(),
        yySign: String = ImDefaults.uploadImagesSign(strPortraitPath, strEmblemPath, strHandlePath)
    ) {
        // The default signature is built from the three local paths in the order portrait, emblem,
        // handle. Passing paths in another order changes the signature.
        AccountApi.uploadUserImages(strPortraitPath, strEmblemPath, strHandlePath, uid, yySign)
            .subscribe(
                { postUploadResult(it) },
                { logUploadError(it) }
            )
    }

    private fun postUploadResult(result: Any) {
        // The response is posted untyped as Any, so observers must know its shape.
        uploadResult.postValue(result)
    }

    private fun logUploadError(error: Throwable) {
        ToastUtils.show(ErrorCodeCheckUtils.getErrorMessage(error))
    }
}
