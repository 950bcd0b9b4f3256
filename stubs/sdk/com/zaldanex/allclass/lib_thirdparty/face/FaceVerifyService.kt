// Stand-in for the cloud face-verification SDK behind FaceRecognizer: given the four parameters the
// app's server signed, it answers on the main thread as a verified face.
package com.zaldanex.allclass.lib_thirdparty.face

import android.content.Context
import android.os.Handler
import android.os.Looper

object FaceVerifyService {
    /** The answer of the next verifications; tests set it to false to see them fail. */
    var verified = true

    /** Reports whether the face was verified, and the reason when it was not. */
    fun verify(context: Context, agreementNo: String, openApiSign: String, faceId: String, nonce: String,
               callback: (Boolean, String?) -> Unit) {
        val ok = verified && listOf(agreementNo, openApiSign, faceId, nonce).none { it.isEmpty() }
        Handler(Looper.getMainLooper()).post { callback(ok, if (ok) null else "人脸核验未通过") }
    }
}
