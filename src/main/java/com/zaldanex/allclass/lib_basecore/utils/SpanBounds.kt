package com.zaldanex.allclass.lib_basecore.utils

/** Whether [start]..[end] is a non-empty span inside a text of this length. */
fun Int.checkAgreementSpanBounds(start: Int, end: Int) = start in 0 until end && end <= this
