/*
 * Ingot profit figures parsed by Gson: the balance as a string, and the cash amounts and minimum
 * ingot count as integers.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class IngotProfitEntity : Serializable {

    /**
     * A string, so a missing key gives empty.
     */
    @SerializedName("ingot_balance")
    var ingotBalance: String = ""

    @SerializedName("cash_amount")
    var cashAmount: Int = 0

    /**
     * The frozen part of the ingots.
     */
    @SerializedName("restrict_cash_amount")
    var restrictCashAmount: Int = 0

    @SerializedName("min_ingot_num")
    var minIngotNum: Int = 0
}
