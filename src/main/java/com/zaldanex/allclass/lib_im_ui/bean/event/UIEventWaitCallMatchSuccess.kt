/*
 * Declares no fields, so its instances differ only by identity.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UIEventWaitCallMatchSuccess
