/*
 * Serializable, but declares no fields and carries no data.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

class PayOrderParamsEntity : Serializable
