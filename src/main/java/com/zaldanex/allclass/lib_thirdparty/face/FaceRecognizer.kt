package com.zaldanex.allclass.lib_thirdparty.face

import android.app.Activity
import com.zaldanex.allclass.lib_common.beans.event.UIFaceRecognitionEvent
import com.zaldanex.allclass.lib_common.bus.EventBus

/** Runs a face verification; its outcome is posted as a [UIFaceRecognitionEvent] ("success" or "fail"). */
class FaceRecognizer {
    fun startVerify(activity: Activity, agreementNo: String, openApiSign: String, faceId: String, openApiNonce: String) {
        FaceVerifyService.verify(activity, agreementNo, openApiSign, faceId, openApiNonce) { ok, _ ->
            EventBus.post(UIFaceRecognitionEvent(if (ok) "success" else "fail"))
        }
    }
}
