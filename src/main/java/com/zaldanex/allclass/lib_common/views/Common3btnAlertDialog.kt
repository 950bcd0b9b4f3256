package com.zaldanex.allclass.lib_common.views

/** A [CommonAlertDialog] with a third, neutral button between the negative and the positive one. */
class Common3btnAlertDialog : CommonAlertDialog() {
    class Builder : CommonAlertDialog.Builder() {
        override fun newDialog() = Common3btnAlertDialog()
    }
}
