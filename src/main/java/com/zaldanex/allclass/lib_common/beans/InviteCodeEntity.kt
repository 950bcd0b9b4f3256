package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

/** The invite entry's state: 1 shows the invite entry on the mine tab. */
class InviteCodeEntity {
    @SerializedName("invite_switch")
    var inviteSwitch: Int = 0
}
