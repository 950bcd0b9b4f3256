package com.zaldanex.allclass.lib_common.beans.event

/**
 * Result of a face verification; status "success" means it passed.
 */
data class UIFaceRecognitionEvent(val status: String)
