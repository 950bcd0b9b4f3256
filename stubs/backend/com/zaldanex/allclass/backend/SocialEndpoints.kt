// Stands in for the app's server, money and social part: withdraw details, earnings, the ingot exchange, recharge plans and orders (a billing stand-in: orders stay unpaid), today's luck cards, accosts and moments, from each user's stored state.
package com.zaldanex.allclass.backend

import java.time.LocalDate
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

/** A moment a user published; [likers] are user ids. */
class Moment(val cid: Int, val cover: String) {
    val likers = HashSet<String>()
}

/** A user's money and social state beyond StubBackend.User. Slides and accosts are (user id, day). */
class SocialState {
    val slides = ArrayList<Pair<String, LocalDate>>()
    val accosts = ArrayList<Pair<String, LocalDate>>()
    var accostMessage = ""
    val moments = ArrayList<Moment>()
}

private val socials = WeakHashMap<StubBackend.User, SocialState>()

val StubBackend.User.social: SocialState get() = socials.getOrPut(this) { SocialState() }

private val ids = AtomicInteger()

private const val SLIDE_LIMIT = 10
internal const val ACCOST_LIMIT = 5
/** Recharge plans: id to diamonds; 10 diamonds cost 1 yuan. */
private val PLANS = mapOf(1 to 60, 2 to 300, 3 to 980)
private val PAYMENTS = mapOf(1 to "支付宝", 2 to "微信支付")

private fun List<Pair<String, LocalDate>>.today() = filter { it.second == LocalDate.now() }.map { it.first }

private fun Moment.show(author: StubBackend.User, viewer: StubBackend.User) = mapOf("cid" to cid, "target_user_id" to author.uid,
    "nick_name" to author.nickname, "head_img" to author.avatar, "video_cover" to cover,
    "is_like" to if (viewer.uid in likers) 1 else 0, "like_num" to likers.size)

/** Answers the money, luck, accost and moment endpoints for [user]; null for other paths. */
fun StubBackend.serveSocial(user: StubBackend.User, path: String, p: Map<String, String>): Any? = with(user) {
    when (path) {
        "withdraw/details" -> bills.filter { it["type"] == "2" }.reversed()
        "withdraw/earnings" -> {
            val month = text(p, "month", "参数错误：month")
            val list = bills.filter { LocalDate.ofEpochDay((it["time"] as Long) / 86400).toString().startsWith(month) }
            mapOf("total" to list.sumOf { it["amount"] as Int }, "list" to list.page(p))
        }
        "withdraw/exchange" -> {
            val num = int(p, "diamond_num").takeIf { it > 0 } ?: throw Fail(1001, "兑换数量无效")
            if (num > ingots) throw Fail(3004, "元宝余额不足")
            ingots -= num
            center.diamonds += num
            mapOf("ingot_balance" to ingots, "usercoin" to center.diamonds)
        }
        "pay/types" -> mapOf("plans" to PLANS.map { (id, diamonds) -> mapOf("id" to id, "diamonds" to diamonds, "price" to diamonds / 10) },
            "payments" to PAYMENTS)
        "pay/order" -> {
            val diamonds = PLANS[int(p, "plan_id")] ?: throw Fail(1006, "充值套餐不存在")
            val payment = PAYMENTS[int(p, "payment_id")] ?: throw Fail(1006, "支付方式不存在")
            mapOf("order_id" to "$uid-${ids.incrementAndGet()}", "diamonds" to diamonds, "price" to diamonds / 10,
                "payment" to payment, "paid" to 0)
        }
        "luck/today" -> {
            val slid = social.slides.today()
            mapOf("list" to recommended(users.values).filter { it.uid !in slid }.map { it.summary() }, "num" to SLIDE_LIMIT - slid.size)
        }
        "luck/recommend" -> recommended(users.values).map { it.summary() }.page(p)
        "luck/slide" -> {
            val other = users[p["user_id"]] ?: throw Fail(1006, "用户不存在")
            if (gender == 2 && immortal == 0) throw Fail(2001, "完成女神认证后才能滑卡，快去认证吧")
            if (gender == 2 && immortal == 1) throw Fail(2003, "女神认证审核中，通过后即可滑卡")
            if (social.slides.today().size >= SLIDE_LIMIT) throw Fail(2002, "今日免费滑卡次数已用完，充值后可继续滑卡")
            social.slides.add(other.uid to LocalDate.now())
            mapOf("num" to SLIDE_LIMIT - social.slides.today().size)
        }
        "accost/send" -> {
            val other = users.getValue(target(p))
            if (social.accosts.today().size >= ACCOST_LIMIT) throw Fail(120007, "今日免费搭讪次数已用完")
            social.accosts.add(other.uid to LocalDate.now())
            other.notify("新的搭讪", social.accostMessage.ifEmpty { "${nickname.ifEmpty { uid }} 向你打了招呼" })
            mapOf("num" to ACCOST_LIMIT - social.accosts.today().size)
        }
        "accost/message" -> {
            social.accostMessage = text(p, "message", "搭讪内容不能为空")
            mapOf("message" to social.accostMessage)
        }
        "moment/videos" -> users.values.filter { it !== user }.flatMap { it.videos }
        "moment/mine" -> social.moments.reversed().map { it.show(user, user) }.page(p)
        "moment/publish" -> {
            text(p, "content", "请输入动态内容")
            val cover = p["pictures"].orEmpty().split(',').firstOrNull { it.isNotBlank() }?.let { url(it) }.orEmpty()
            Moment(ids.incrementAndGet(), cover).also { social.moments.add(it) }.show(user, user)
        }
        "moment/delete" -> {
            val moment = social.moments.find { it.cid.toString() == p["id"] } ?: throw Fail(1006, "动态不存在")
            social.moments.remove(moment)
            moment.show(user, user)
        }
        "moment/like" -> {
            val (author, moment) = users.values.firstNotNullOfOrNull { u -> u.social.moments.find { it.cid.toString() == p["id"] }?.let { u to it } }
                ?: throw Fail(1006, "动态不存在")
            when (p["status"]) {
                "1" -> moment.likers.add(uid)
                "0" -> moment.likers.remove(uid)
                else -> throw Fail(1001, "参数错误：status")
            }
            moment.show(author, user)
        }
        else -> null
    }
}
