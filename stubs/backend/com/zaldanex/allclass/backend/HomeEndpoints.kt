// Stands in for the app's server, home part: red envelopes, the new-user gift, the gold box, the home status, banners and the home tabs' paged user lists, from each user's stored state.
package com.zaldanex.allclass.backend

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.WeakHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** A user's home-page state. Times are epoch seconds. */
class HomeState {
    private val created = now()
    var envelopeCheck = 1
    var envelopeAt = created + 30
    var envelopeType = 1
    /** Envelopes left today, counting the one counting down. */
    var envelopesLeft = 3
    var giftUntil = created + 3600
    var giftAward = "钻石"
    var giftSum = "100钻石"
    var giftPercent = 0.3f
    var giftClaimed = false
    val giftTasks = mutableListOf(
        mapOf("desp" to "完善资料", "icon_text" to "去完善", "award" to "+20", "jump" to 1, "complete" to 0),
        mapOf("desp" to "实名认证", "icon_text" to "去认证", "award" to "+50", "jump" to 3, "complete" to 0))
    var goldBoxOpened = false
    var firstRecharged = false
    var coupons = 1
    val loopBanners = mutableListOf(banner("home/banner1.png", ""), banner("home/banner2.png", "https://example.com/event"))
    val activityBanners = mutableListOf(banner("home/activity1.png", "https://example.com/activity"))

    fun banner(image: String, link: String) = mapOf("img_url" to image, "link_url" to link)
}

private val homes = WeakHashMap<StubBackend.User, HomeState>()

val StubBackend.User.home: HomeState
    get() = synchronized(homes) { homes.getOrPut(this) { HomeState() } }

private fun now() = System.currentTimeMillis() / 1000

private const val PAGE_SIZE = 10
private const val ENVELOPE_INTERVAL = 60

/** A user as the lists show one. */
internal fun StubBackend.User.summary() =
    mapOf("user_id" to uid, "nick_name" to nickname, "head_img" to avatar, "user_age" to age, "signature" to signature)

/** The users [all] recommends to this one: the others, of the other gender once this one has chosen. */
internal fun StubBackend.User.recommended(all: Collection<StubBackend.User>) =
    all.filter { it !== this && (gender == 0 || it.gender != gender) }

/** How many of [all] follow this user. */
internal fun StubBackend.User.fans(all: Collection<StubBackend.User>) = all.count { uid in it.follows }

/** The page that the request's "page" asks for. */
internal fun <T> List<T>.page(p: Map<String, String>): List<T> {
    val page = p["page"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(1001, "参数错误：page")
    return drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
}

/** Answers the home endpoints for this user; null for other paths. */
fun StubBackend.User.serveHome(backend: StubBackend, path: String, p: Map<String, String>): Any? {
    val home = home
    val now = now()
    fun image(name: String) = backend.url(name).also {
        if (!name.startsWith("http")) backend.files.getOrPut(name) { solidPng(name.hashCode() and 0xFFFFFF) }
    }
    fun banners(list: List<Map<String, String>>) = list.map { it + ("img_url" to image(it.getValue("img_url"))) }
    return when (path) {
        "home/red_envelop" -> {
            val gift = !home.giftClaimed && home.giftUntil > now
            mapOf("check" to home.envelopeCheck, "time" to (home.envelopeAt - now).coerceAtLeast(0), "num" to home.envelopesLeft,
                "type" to home.envelopeType, "icon" to if (gift) image("home/gift.png") else "", "sum" to home.giftSum,
                "percent" to home.giftPercent, "ltime" to if (gift) home.giftUntil - now else 0)
        }
        "home/red_envelop_state" -> {
            if (home.envelopesLeft > 0 && now >= home.envelopeAt) {
                home.envelopesLeft--
                home.envelopeAt = now + ENVELOPE_INTERVAL
            }
            mapOf("type" to home.envelopeType, "num" to home.envelopesLeft,
                "next" to if (home.envelopesLeft > 0) home.envelopeAt - now else 0)
        }
        "home/new_gift" -> {
            if (home.giftClaimed || home.giftUntil <= now) throw Fail(2001, "新人礼包已领取或已过期")
            home.giftClaimed = true
            mapOf("ltime" to 24 * 3600, "award" to home.giftAward, "task" to home.giftTasks)
        }
        "home/gold_box" -> mapOf("check_status" to if (home.goldBoxOpened) 1 else 0)
        "home/status" -> mapOf("show_status" to if (home.firstRecharged) 1 else 0, "desc" to "首次充值送双倍${home.giftAward}",
            "coupon_num" to home.coupons, "honor_btn" to if (backend.users.size > 1) 1 else 0)
        "banner/loop" -> banners(home.loopBanners)
        "banner/activity" -> mapOf("home_activity_banner_list" to banners(home.activityBanners))
        "home/recommend", "home/newcomer", "home/rank" -> {
            val others = backend.users.values.filter { it !== this }
            val list = when (path) {
                "home/recommend" -> recommended(backend.users.values)
                "home/newcomer" -> others.reversed()
                else -> if (p["tag"] == "wealth") others.sortedByDescending { it.ingots }
                else others.sortedByDescending { it.fans(backend.users.values) }
            }
            val data = list.page(p).map { it.summary() }
            mapOf("page_index" to p.getValue("page").toInt(), "data" to data)
        }
        else -> null
    }
}

/** A 48x48 PNG of one colour. */
private fun solidPng(rgb: Int): ByteArray {
    val size = 48
    val pixels = ByteArrayOutputStream()
    repeat(size) {
        pixels.write(0)
        repeat(size) { pixels.write(rgb shr 16 and 255); pixels.write(rgb shr 8 and 255); pixels.write(rgb and 255) }
    }
    val out = ByteArrayOutputStream().apply { write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
    fun chunk(type: String, data: ByteArray) {
        val crc = CRC32().apply { update(type.toByteArray()); update(data) }
        out.write(ByteBuffer.allocate(4).putInt(data.size).array())
        out.write(type.toByteArray())
        out.write(data)
        out.write(ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", ByteArrayOutputStream().also { DeflaterOutputStream(it).use { d -> d.write(pixels.toByteArray()) } }.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
