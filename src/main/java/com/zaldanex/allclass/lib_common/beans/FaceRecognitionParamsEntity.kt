package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Parameters the face-verification SDK needs; ImmortalStatementActivity hands all four to it.
 */
class FaceRecognitionParamsEntity : Serializable {

    @SerializedName("agreement_no")
    var agreementNo: String = ""

    @SerializedName("open_api_sign")
    var openApiSign: String = ""

    @SerializedName("face_id")
    var faceId: String = ""

    @SerializedName("open_api_nonce")
    var openApiNonce: String = ""
}
