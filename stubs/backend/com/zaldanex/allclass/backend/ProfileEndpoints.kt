// Stands in for the app's server, profile and account part: other users' pages and their visitors, search, profile tasks, labels, the voice signature, reports, feedback, phone binding, real name, withdraw accounts and writing off, from each user's stored state.
package com.zaldanex.allclass.backend

import java.time.LocalDate
import java.time.Period
import java.util.WeakHashMap

/** A user's profile state beyond StubBackend.User. */
class ProfileState {
    /** Who opened this user's page, the latest last. */
    val visitors = LinkedHashSet<String>()
    /** The reason of each user this user reported; they make up the black list. */
    val reports = LinkedHashMap<String, String>()
    /** The tids of the tasks whose award was paid. */
    val claimed = HashSet<Int>()
    var listeningCards = 0
}

private val profiles = WeakHashMap<StubBackend.User, ProfileState>()

val StubBackend.User.profileState: ProfileState get() = profiles.getOrPut(this) { ProfileState() }

/** The profile tasks, tid 1 first: what each asks and whether the user's data has done it. */
private val TASKS = listOf<Pair<String, (StubBackend.User) -> Boolean>>(
    "设置昵称" to { it.nickname.isNotEmpty() },
    "上传头像" to { it.avatar.isNotEmpty() },
    "录制语音签名" to { "audio_signature" in it.editInfo },
    "选择标签" to { "labels" in it.editInfo })
private const val TASK_AWARD = 20
private val LABELS = listOf("温柔", "幽默", "运动", "美食", "旅行", "音乐")

private fun StubBackend.User.labels() = editInfo["labels"].orEmpty().split(',').let { chosen ->
    LABELS.map { mapOf("name" to it, "is_select" to if (it in chosen) 1 else 0) }
}

/** Answers the profile and account endpoints for [user]; null for other paths. */
fun StubBackend.serveProfile(user: StubBackend.User, path: String, p: Map<String, String>): Any? = with(user) {
    when (path) {
        "user/target" -> {
            val other = users.getValue(target(p))
            if (other !== user) other.profileState.visitors.run { remove(user.uid); add(user.uid) }
            mapOf("user_id" to other.uid, "target_user_aid" to other.uid, "target_user_nickname" to other.nickname,
                "target_user_head_img" to other.avatar, "target_user_detail_bg" to other.background,
                "target_user_gender" to other.gender, "target_user_age" to other.age, "target_user_label" to other.center.label,
                "target_user_vip" to other.center.vip, "user_level" to other.center.level)
        }
        "user/who_see" -> profileState.visitors.reversed().mapNotNull { users[it]?.summary() }.page(p)
        "user/search" -> {
            val keyword = text(p, "keyword", "请输入搜索内容")
            users.values.filter { it !== user && (keyword in it.nickname || keyword in it.uid) }.map { it.summary() }
        }
        "user/save_info" -> {
            nickname = text(p, "nickname", "请输入昵称")
            avatar = p["head_pic"]?.takeIf { it.isNotBlank() } ?: avatar
            signature = p["signature"].orEmpty()
            runCatching { age = Period.between(LocalDate.parse(p["birthday"]), LocalDate.now()).years }
            summary()
        }
        "user/immortal_data" -> mapOf("immortal_auth_status" to immortal, "head_img" to avatar)
        "user/task_info" -> TASKS.mapIndexed { i, (desp, done) ->
            mapOf("tid" to i + 1, "desp" to desp, "award" to TASK_AWARD,
                "complete" to if (i + 1 in profileState.claimed) 2 else if (done(user)) 1 else 0)
        }
        "user/receive_award" -> {
            val tid = int(p, "tid")
            val done = TASKS.getOrNull(tid - 1)?.second ?: throw Fail(1006, "任务不存在")
            if (!done(user)) throw Fail(2004, "任务还未完成")
            if (!profileState.claimed.add(tid)) throw Fail(2005, "奖励已领取")
            center.diamonds += TASK_AWARD
            mapOf("num" to TASK_AWARD)
        }
        "user/voice_config" -> mapOf("audio_signature" to editInfo["audio_signature"]?.let { url(it) }.orEmpty())
        "user/delete_voice_signature" -> {
            editInfo.remove("audio_signature") ?: throw Fail(1006, "还没有语音签名")
            editInfo
        }
        "user/labels" -> labels()
        "user/submit_labels" -> {
            val chosen = p["labels"].orEmpty().split(',').filter { it in LABELS }.ifEmpty { throw Fail(1001, "请选择标签") }
            editInfo["labels"] = chosen.joinToString(",")
            labels()
        }
        "user/black_list" -> profileState.reports.keys.mapNotNull { users[it]?.summary() }
        // No calls are placed here: the IM stand-in carries calls in-process.
        "user/call_records" -> emptyList<Map<String, Any>>().page(p)
        "user/listening_cards" -> mapOf("card_num" to profileState.listeningCards)
        "user/report" -> {
            val other = target(p)
            profileState.reports[other] = text(p, "reason", "请选择举报原因")
            mapOf("target_id" to other)
        }
        "user/feedback" -> mapOf("content" to text(p, "content", "请输入反馈内容"), "picture_url" to p["picture_url"].orEmpty())
        "user/bind_phone" -> {
            val first = phone.isEmpty()
            phone = checkSms(p["mobile"], p["code"])
            mapOf("is_reveive" to if (first) 1 else 0)
        }
        "account/real_name" -> {
            val name = text(p, "name", "请输入姓名")
            val card = text(p, "id_card", "请输入身份证号")
            checkSms(p["mobile"], p["code"])
            val first = realName.isEmpty()
            realName = name
            idCard = card
            mapOf("is_reveive" to if (first) 1 else 0)
        }
        "user/save_account" -> {
            accounts[text(p, "account_type", "参数错误：account_type")] = text(p, "account", "请输入账号")
            accounts
        }
        "user/write_off" -> {
            users.remove(uid)
            mapOf("user_id" to uid)
        }
        "account/upload_images" -> listOf("portrait", "emblem", "handle").associateWith { url(text(p, it, "请上传证件照片")) }
        else -> null
    }
}
