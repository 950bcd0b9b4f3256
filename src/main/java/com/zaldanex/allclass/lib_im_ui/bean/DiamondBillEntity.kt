package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DiamondBillEntity : Serializable {

    /**
     * The page this response answers; UserCenterViewModel.fetchDiamondBill writes the requested
     * page number here.
     */
    @SerializedName("page_index")
    var pageIndex: Int = 0
}
