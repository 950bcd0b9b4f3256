/*
 * Holds one follow flag from follow_status; it stays 0 when the answer lacks the key.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TargetUserFollowStatus : Serializable {

    /**
     * 1 means followed.
     */
    @SerializedName("follow_status")
    var followStatus: Int = 0
}
