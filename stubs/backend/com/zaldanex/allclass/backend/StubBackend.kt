// Stands in for the app's server: a MockWebServer Dispatcher answering the login, account, user-center, setting, album, greet, notice, withdraw and upload endpoints from in-memory state per user.
package com.zaldanex.allclass.backend

import com.google.gson.Gson
import com.zaldanex.allclass.lib_im_ui.api.ImDefaults
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.URLDecoder
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

/** A refused request, answered with ret_code [code] and the message. */
class Fail(val code: Int, message: String) : Exception(message)

/**
 * Answers every POST with {ret_code, ret_msg, data}. The user is the one whose token the request's
 * "token" header carries. Signed requests must carry the yySign ImDefaults computes from [signed]'s fields.
 */
class StubBackend : Dispatcher() {
    class User(val uid: String) {
        val token: String = UUID.randomUUID().toString().replace("-", "")
        var phone = ""
        var openid = ""
        var wechat = ""
        /** 1 male, 2 female, 0 not chosen yet. */
        var gender = 0
        var nickname = ""
        var avatar = ""
        var photos = ""
        var signature = ""
        var age = 0
        var realName = ""
        var idCard = ""
        var statusCode = 0
        /** 0 not applied, 1 under review. */
        var immortal = 0
        var ingots = 0
        var cashType = "1"
        var background = ""
        val settings = linkedMapOf("hide_level" to 0, "mystery" to 0, "position_switch" to 1, "prevent_status" to 0, "msg_prevent_status" to 0)
        /** The switches the server holds for this user and sends with each login. */
        val switches = linkedMapOf("tv_wall" to 1, "banner_switch" to 1, "gray_mode" to 0, "day_mode" to 0, "youth_mode" to 0,
            "invite_switch" to 1, "permission_hidden" to 0, "fsr_setting_tip" to 1, "prevent_harass" to 1)
        val photoList = ArrayList<MutableMap<String, Any>>()
        val videos = ArrayList<MutableMap<String, Any>>()
        val greets = ArrayList<MutableMap<String, Any>>()
        val notices = ArrayList<MutableMap<String, Any>>()
        val bills = ArrayList<Map<String, Any>>()
        val editInfo = HashMap<String, String>()
        val follows = LinkedHashSet<String>()
        val signDays = LinkedHashSet<String>()
        val contracts = HashSet<String>()
        val accounts = HashMap<String, String>()
    }

    val users = LinkedHashMap<String, User>()
    /** The last SMS code sent to each number. */
    val smsCodes = HashMap<String, String>()
    /** Uploaded files by storage path. */
    val files = HashMap<String, ByteArray>()
    private val gson = Gson()
    private var nextId = 1
    internal var base = ""
    private lateinit var request: RecordedRequest

    private val signed = mapOf(
        "account/sms_code" to listOf("mobile", "type"),
        "account/login_code" to listOf("mobile", "code"),
        "account/save_sex" to listOf("gender"),
        "account/update_info" to listOf(),
        "account/random_nickname" to listOf(),
        "account/face_params" to listOf("id_card", "timestamp", "token"),
        "account/verify_code" to listOf("mobile", "vericode", "code"),
        "account/unbind" to listOf("code"),
        "upload/config" to listOf("uid", "timestamp"),
        "account/real_name" to listOf("mobile", "id_card"),
        "account/upload_images" to listOf("portrait", "emblem", "handle"),
    )

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val path = url.encodedPath().removePrefix("/")
        if (request.method == "GET") {
            val file = files[path.removePrefix("files/")] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(Buffer().write(file))
        }
        this.request = request
        return try {
            val p = params(request)
            signed[path]?.let { fields ->
                if (p["yySign"] != ImDefaults.yySign(*fields.map { p[it] }.toTypedArray())) throw Fail(1003, "签名错误")
            }
            val data = open(path, p) ?: user().let { u -> u.serve(path, p) ?: waitCall(u, path) ?: u.serveHome(this, path, p)
                ?: serveProfile(u, path, p) ?: serveSocial(u, path, p) }
                ?: throw Fail(404, "接口不存在：$path")
            answer(0, "成功", data)
        } catch (e: Fail) {
            answer(e.code, e.message, null)
        }
    }

    private fun answer(code: Int, message: String?, data: Any?) = MockResponse()
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(mapOf("ret_code" to code, "ret_msg" to message, "data" to data)))

    private fun params(request: RecordedRequest): Map<String, String> {
        val url = request.requestUrl
        val query = url.queryParameterNames().associateWith { url.queryParameter(it).orEmpty() }
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") != true) return query
        return query + request.body.readUtf8().split('&').filter { it.isNotEmpty() }.associate {
            val (key, value) = it.split('=', limit = 2) + ""
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** The bytes of the multipart request's file part. */
    private fun uploadedFile(): ByteArray {
        val boundary = request.getHeader("Content-Type").orEmpty().substringAfter("boundary=")
        val body = String(request.body.readByteArray(), Charsets.ISO_8859_1)
        val start = body.indexOf("\r\n\r\n", body.indexOf("filename=")) + 4
        return body.substring(start, body.indexOf("\r\n--$boundary", start)).toByteArray(Charsets.ISO_8859_1)
    }

    private fun signedIn() = users.values.find { it.token == request.getHeader("token") }

    private fun user() = signedIn() ?: throw Fail(401, "请先登录")

    fun newUser(init: User.() -> Unit = {}): User = User((10001 + users.size).toString()).apply(init).also {
        users[it.uid] = it
        it.notify("欢迎加入", "完善资料，让更多人认识你")
    }

    private fun findOrCreate(match: (User) -> Boolean, init: User.() -> Unit) = users.values.find(match) ?: newUser(init)

    internal fun User.notify(title: String, content: String) {
        notices.add(0, mutableMapOf("id" to nextId++, "title" to title, "content" to content, "time" to System.currentTimeMillis() / 1000, "is_read" to 0))
    }

    internal fun checkSms(mobile: String?, code: String?): String {
        if (mobile == null || code == null || smsCodes[mobile] != code) throw Fail(1002, "验证码错误")
        smsCodes.remove(mobile)
        return mobile
    }

    /** The login answer: the user, its switches, and its statuses as what it did has left them. */
    internal fun login(user: User): Map<String, Any> {
        val time = System.currentTimeMillis() / 1000
        return mapOf("user_id" to user.uid, "token" to user.token, "gender" to user.gender,
            "youth_switch_status" to 0, "wechat_account" to user.wechat, "user_sig" to ImDefaults.yySign(user.uid, "im"),
            "mobile" to user.phone, "age" to user.age, "timestamp" to time.toString(), "jwt" to ImDefaults.yySign(user.token, time),
            "auth_status" to user.center.authStatus, "verify_status" to user.immortal, "is_verified" to if (user.idCard.isEmpty()) 0 else 1,
            "realname_status" to if (user.realName.isEmpty()) 0 else 1, "is_anchor" to if (user.gender == 2 && user.immortal == 1) 1 else 0,
            "anchor_status" to user.immortal, "prevent_harass_user" to if (user.gender == 2) 1 else 0,
            "gift_page_url" to "${base}gift?uid=${user.uid}", "sign_url" to "${base}sign?uid=${user.uid}") + user.switches
    }

    internal fun int(p: Map<String, String>, key: String) = p[key]?.toIntOrNull() ?: throw Fail(1001, "参数错误：$key")

    internal fun text(p: Map<String, String>, key: String, error: String) = p[key]?.takeIf { it.isNotBlank() } ?: throw Fail(1001, error)

    internal fun url(path: String) = if (path.startsWith("http")) path else base + "files/" + path

    private fun open(path: String, p: Map<String, String>): Any? = when (path) {
        "account/sms_code" -> {
            val mobile = p["mobile"]?.takeIf { it.matches(Regex("1\\d{10}")) } ?: throw Fail(1001, "请输入正确的手机号")
            smsCodes[mobile] = Random.nextInt(1000, 10000).toString()
            println("StubBackend: SMS code for $mobile (${p["type"]}) is ${smsCodes[mobile]}")
            mapOf("mobile" to mobile, "type" to p["type"])
        }
        "account/login_code" -> {
            val mobile = checkSms(p["mobile"], p["code"])
            login(findOrCreate({ it.phone == mobile }) { phone = mobile })
        }
        "account/login_wx" -> {
            val openid = text(p, "openid", "微信授权失败")
            // From a signed-in user, the WeChat account is bound to that user.
            val self = signedIn()?.apply { this.openid = openid; wechat = p["nickname"].orEmpty() }
            login(self ?: findOrCreate({ it.openid == openid }) {
                this.openid = openid
                wechat = p["nickname"].orEmpty()
                nickname = wechat
                avatar = p["headimgurl"].orEmpty()
            })
        }
        "account/login_token" -> {
            val parts = p["token"].orEmpty().split('.')
            val mobile = parts.takeIf { it.size == 3 && it[0] == "nqt" }
                ?.let { runCatching { String(Base64.getUrlDecoder().decode(it[1])) }.getOrNull() }
                ?.takeIf { it.matches(Regex("\\+?\\d{5,15}")) } ?: throw Fail(1004, "一键登录失败，请使用验证码登录")
            login(findOrCreate({ it.phone == mobile }) { phone = mobile })
        }
        else -> null
    }

    private fun User.profile() = mapOf("user_id" to uid, "nick_name" to nickname, "head_img" to avatar, "gender" to gender,
        "user_age" to age, "signature" to signature, "photos" to photos, "is_vip" to 0)

    private fun User.switch(key: String, p: Map<String, String>): Any {
        settings[key] = int(p, "status").takeIf { it == 0 || it == 1 } ?: throw Fail(1001, "参数错误：status")
        return settings
    }

    private fun User.addMedia(list: MutableList<MutableMap<String, Any>>, kind: String, p: Map<String, String>): Any {
        val src = text(p, kind, "文件地址为空")
        list.add(mutableMapOf("${kind}_id" to (nextId++).toString(), "${kind}_url" to url(src), "is_vip" to (p["is_vip"]?.toIntOrNull() ?: 0)))
        return mapOf("is_reveive" to if (list.size == 1) 1 else 0)
    }

    private fun User.media(id: String?) =
        (photoList + videos).find { it["photo_id"] == id || it["video_id"] == id } ?: throw Fail(1006, "内容不存在")

    internal fun target(p: Map<String, String>) = p["target_id"]?.takeIf { it in users } ?: throw Fail(1006, "用户不存在")

    private fun contract(p: Map<String, String>) = "${p["id_card"]}/${p["username"]}"

    private fun User.serve(path: String, p: Map<String, String>): Any? = when (path) {
        "account/save_sex" -> {
            val code = int(p, "gender").takeIf { it == 0 || it == 1 } ?: throw Fail(1001, "参数错误：gender")
            if (gender != 0) throw Fail(1005, "性别设置后不可修改")
            gender = code + 1
            mapOf("sex_list_bean" to mapOf("gender" to gender - 1))
        }
        "account/update_info" -> {
            nickname = text(p, "nickname", "请输入昵称")
            avatar = p["avatar"].orEmpty()
            photos = p["photos"].orEmpty()
            signature = p["signature"].orEmpty()
            age = p["age"]?.filter(Char::isDigit)?.toIntOrNull() ?: age
            profile()
        }
        "account/random_nickname" -> mapOf("nick_name" to listOf("快乐的", "安静的", "勇敢的", "温柔的").random() + listOf("小鹿", "星星", "海豚", "云朵").random())
        "account/face_params" -> {
            idCard = p["id_card"]?.takeIf { it.matches(Regex("\\d{17}[\\dXx]")) } ?: throw Fail(1001, "身份证号格式错误")
            realName = text(p, "name", "请输入姓名")
            val time = p["timestamp"].orEmpty()
            mapOf("agreement_no" to ImDefaults.yySign(uid, idCard).take(16), "open_api_sign" to ImDefaults.yySign(idCard, time, p["token"]),
                "face_id" to "face$uid$time", "open_api_nonce" to ImDefaults.yySign(time).take(16))
        }
        "account/verify_code" -> {
            checkSms(p["mobile"], p["vericode"])
            statusCode = int(p, "code")
            mapOf("status_code" to statusCode)
        }
        "account/unbind" -> {
            openid = ""
            wechat = ""
            mapOf("clear_state" to int(p, "code"), "wechat_account" to wechat)
        }
        "user/center" -> centerPage(users.values)
        "user/immortal_status" -> mapOf("immortal_auth_status" to immortal)
        "user/save_immortal" -> {
            avatar = text(p, "head_pic", "请上传头像")
            text(p, "video_url", "请上传认证视频")
            immortal = 1
            mapOf("is_reveive" to 0)
        }
        "user/day_sign" -> mapOf("is_layer" to if (signDays.add(LocalDate.now().toString())) 1 else 0, "sign_list" to signDays)
        "user/follow_status" -> mapOf("follow_status" to if (target(p) in follows) 1 else 0)
        "user/follow" -> {
            val other = target(p)
            if (other == uid) throw Fail(1001, "不能关注自己")
            when (p["status"]) {
                "0" -> if (follows.add(other)) users.getValue(other).notify("新的关注", "${nickname.ifEmpty { uid }} 关注了你")
                "1" -> follows.remove(other)
                else -> throw Fail(1001, "参数错误：status")
            }
            mapOf("follow_status" to if (other in follows) 1 else 0)
        }
        "user/edit_info" -> {
            val key = text(p, "key", "参数错误：key")
            val value = text(p, "value", "内容不能为空")
            if (key == "audio_signature" && (p["voice_time"]?.toIntOrNull() ?: 0) <= 0) throw Fail(1007, "语音签名时长无效")
            mapOf("is_reveive" to if (editInfo.put(key, value) == null) 1 else 0)
        }
        "setting/status" -> settings + ("msg_prevent_btn" to if (gender == 2) 1 else 0)
        "setting/class_hide" -> settings.also { it["hide_level"] = 1 - it.getValue("hide_level") }
        "setting/mystery" -> switch("mystery", p)
        "setting/location" -> switch("position_switch", p)
        "setting/set_prevent_harass" -> switch("prevent_status", p)
        "setting/set_msg_prevent" -> switch("msg_prevent_status", p)
        "setting/prevent_harass" -> mapOf("prevent_harass_status" to settings["prevent_status"])
        "album/list" -> mapOf("photoData" to photoList, "videoData" to videos, "video_limit" to VIDEO_LIMIT)
        "album/add_photo" -> addMedia(photoList, "photo", p)
        "album/add_video" -> {
            if (videos.size >= VIDEO_LIMIT) throw Fail(1008, "最多上传${VIDEO_LIMIT}个视频")
            addMedia(videos, "video", p)
        }
        "album/delete" -> media(p["id"]).also { (if (p["type"] == "2") videos else photoList).remove(it) }
        "album/vip" -> media(p["id"]).also { it["is_vip"] = int(p, "is_vip") }
        "album/background" -> {
            val photo = photoList.find { it["photo_id"] == p["id"] } ?: throw Fail(1006, "照片不存在")
            background = photo.getValue("photo_url").toString()
            mapOf("background" to background)
        }
        "greet/list" -> greets.filter { it["type"] == p["type"] }
        "greet/add" -> mutableMapOf<String, Any>("id" to (nextId++).toString(), "type" to p["type"].orEmpty(),
            "second" to (p["second"]?.toIntOrNull() ?: 0), "content" to text(p, "content", "招呼内容不能为空")).also { greets.add(it) }
        "greet/delete" -> greets.find { it["id"] == p["id"] }?.also { greets.remove(it) } ?: throw Fail(1006, "招呼不存在")
        "notice/list" -> mapOf("sys_notice_list" to notices, "read_num" to notices.count { it["is_read"] == 0 })
        "notice/read" -> {
            val read = int(p, "is_read")
            notices.forEach { it["is_read"] = read }
            mapOf("read_num" to notices.count { it["is_read"] == 0 })
        }
        "bill/diamond" -> {
            val size = int(p, "page_size").takeIf { it > 0 } ?: throw Fail(1001, "每页条数无效")
            val list = bills.filter { it["type"] == p["list_type"] }
            val page = int(p, "page_index").coerceIn(1, maxOf(1, (list.size + size - 1) / size))
            mapOf("page_index" to page, "total" to list.size, "list" to list.drop((page - 1) * size).take(size))
        }
        "withdraw/profit" -> mapOf("ingot_balance" to ingots.toString(), "cash_amount" to ingots / 10,
            "restrict_cash_amount" to bills.sumOf { it["amount"] as Int }, "min_ingot_num" to MIN_WITHDRAW)
        "withdraw/auth" -> {
            if (realName.isEmpty()) throw Fail(3001, "请先完成实名认证")
            if (ingots < MIN_WITHDRAW) throw Fail(3002, "元宝满${MIN_WITHDRAW}才能提现")
            mapOf("ingot_balance" to ingots)
        }
        "withdraw/rule" -> {
            cashType = p["cash_type"] ?: cashType
            mapOf("card_number" to (accounts[cashType] ?: "0"), "identity_card" to idCard, "real_name" to realName, "mobile" to phone,
                "ingot_balance" to ingots.toString(), "withdraw_max" to ingots.toString(), "withdraw_min" to MIN_WITHDRAW.toString(),
                "rule" to "满${MIN_WITHDRAW}元宝可提现，10元宝=1元", "rule_url" to base + "rule/withdraw")
        }
        "withdraw/sign_status" -> mapOf("sign_status" to if (contract(p) in contracts) 1 else 0, "skip_btn" to 0,
            "skip_type" to if (cashType == "2") 1 else 2)
        "withdraw/draw_sign" -> {
            contracts.add(contract(p))
            mapOf("url" to base + "sign/" + ImDefaults.yySign(uid, contract(p)).take(16))
        }
        "withdraw/submit" -> {
            val amount = int(p, "amount")
            if (amount < MIN_WITHDRAW || amount > ingots) throw Fail(3003, "提现数量需在${MIN_WITHDRAW}到${ingots}之间")
            val type = text(p, "cash_type", "参数错误：cash_type")
            accounts[type] = p["alipay"].orEmpty()
            ingots -= amount
            bills.add(mapOf("id" to nextId++, "type" to "2", "amount" to amount, "time" to System.currentTimeMillis() / 1000))
            notify("提现申请已提交", "${amount}元宝，预计到账${amount / 10}元")
            mapOf("ingot_balance" to ingots, "amount" to amount)
        }
        "upload/config" -> mapOf("upload_url" to base + "upload", "credential" to ImDefaults.yySign(token, "upload"))
        "upload" -> {
            if (p["credential"] != ImDefaults.yySign(token, "upload")) throw Fail(401, "上传凭证无效")
            val path = text(p, "path", "上传路径为空")
            files[path] = uploadedFile()
            mapOf("url" to url(path))
        }
        else -> null
    }

    private companion object {
        const val VIDEO_LIMIT = 10
        const val MIN_WITHDRAW = 100
    }
}
