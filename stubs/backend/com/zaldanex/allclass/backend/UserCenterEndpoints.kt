// Stands in for the app's server: the user-center page of StubBackend's users, with the state StubBackend.User has no field for.
package com.zaldanex.allclass.backend

import java.util.WeakHashMap

/** A user's center state beyond StubBackend.User: level, VIP, diamonds, earnings and the real-name step (0 in review, 1 done, 2 failed, 3 to do). */
class CenterState {
    var level = 1
    var vipEnd = ""
    var diamonds = 0
    var label = 0
    var profits = listOf("0", "0", "0")
    var authStatus = 3
    var levelOpen = 1
    val vip get() = if (vipEnd.isEmpty()) 0 else 1
}

private val centers = WeakHashMap<StubBackend.User, CenterState>()

val StubBackend.User.center: CenterState get() = centers.getOrPut(this) { CenterState() }

/** The page "user/center" answers: the profile, counts, balances, earnings and the H5 pages' addresses. */
fun StubBackend.User.centerPage(all: Collection<StubBackend.User>): Map<String, Any> = mapOf(
    "user_info" to mapOf("user_id" to uid, "nick_name" to nickname, "head_img" to avatar, "gender" to gender, "user_age" to age,
        "user_label" to center.label, "is_vip" to center.vip, "user_level" to center.level),
    "real_name_auth" to mapOf("nick_name" to realName, "id_card" to idCard, "cur_status" to center.authStatus),
    "bind_status" to if (phone.isEmpty()) 0 else 1, "real_certify" to if (realName.isEmpty()) 0 else 1,
    "fans_count" to fans(all), "follow_count" to follows.size,
    "miyou_count" to all.count { uid in it.follows && it.uid in follows },
    "is_vip" to center.vip, "vip_endtime" to center.vipEnd, "usercoin" to center.diamonds, "user_gold" to ingots,
    "today_profit" to center.profits[0], "yesterday_profit" to center.profits[1], "month_profit" to center.profits[2],
    "level_status" to center.levelOpen, "level_url" to "$H5/level?uid=$uid", "invite_url" to "$H5/invite?uid=$uid",
    "chat_price_url" to "$H5/chat_price?uid=$uid", "pof_url" to "$H5/fraud_prevention", "b_show_award" to 0,
)

private const val H5 = "https://h5.chatapp.example"
