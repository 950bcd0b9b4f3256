// Stands in for the app's server: the female wait-call endpoints (summary, start and cancel a match), served by StubBackend.
package com.zaldanex.allclass.backend

import java.util.WeakHashMap

/** One backend's wait-call state: who waits since when (ms), and the speed-up tickets each user earned. */
private class WaitCalls {
    val waiting = LinkedHashMap<String, Long>()
    val tickets = HashMap<String, Int>()
}

private val states = WeakHashMap<StubBackend, WaitCalls>()

/** Seconds of waiting that earn one speed-up ticket; three tickets make a super ticket. */
private const val TICKET_SECOND = 60

/** The users waiting for a wait-call match. */
val StubBackend.waitingUsers: Set<String> get() = states[this]?.waiting?.keys.orEmpty()

fun StubBackend.waitCall(user: StubBackend.User, path: String): Any? {
    val state = states.getOrPut(this) { WaitCalls() }
    return when (path) {
        "waitcall/summary" -> mapOf("is_invalid" to if (user.realName.isEmpty()) 1 else 0, "online_num" to users.size,
            "video_num" to state.waiting.size)
        "waitcall/start" -> {
            if (user.gender != 2) throw Fail(1009, "仅女性用户可以坐等")
            if (user.realName.isEmpty()) throw Fail(2001, "请先完成实名认证")
            val ahead = state.waiting.keys.count { it != user.uid }
            state.waiting.putIfAbsent(user.uid, System.currentTimeMillis())
            val tickets = state.tickets[user.uid] ?: 0
            mapOf("ticket_second" to TICKET_SECOND, "ticket_num" to tickets % 3, "super_ticket_num" to tickets / 3,
                "matching_type" to minOf(ahead, 2))
        }
        "waitcall/cancel" -> {
            val since = state.waiting.remove(user.uid) ?: throw Fail(1006, "当前没有在坐等")
            if (System.currentTimeMillis() - since >= TICKET_SECOND * 1000L) state.tickets.merge(user.uid, 1, Int::plus)
            mapOf("waiting" to state.waiting.size)
        }
        else -> null
    }
}
