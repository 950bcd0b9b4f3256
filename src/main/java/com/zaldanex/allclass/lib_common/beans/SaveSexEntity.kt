/*
 * Wraps one nested SexListBean read from sex_list_bean; the wrapper's field stays null when the
 * JSON lacks that key.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SaveSexEntity : Serializable {

    @SerializedName("sex_list_bean")
    var sexListBean: SexListBean? = null

    class SexListBean : Serializable {
        /**
         * 0 male, 1 female.
         */
        @SerializedName("gender")
        var gender: Int = 0
    }
}
