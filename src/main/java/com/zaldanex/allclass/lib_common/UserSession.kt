/*
 * Each getter reads one private preferences file on demand, so values reflect the last save at
 * once. Missing string keys read as an empty string and missing int keys as 0, so each flag
 * compared with 1 is off until the server value is stored. save and clearLoginData are the only
 * writers here, and login state rests on the token alone.
 */
package com.zaldanex.allclass.lib_common

import android.content.Context
import android.content.SharedPreferences
import com.zaldanex.allclass.lib_common.beans.InviteCodeEntity

/**
 * The logged-in user, kept in SharedPreferences. Gender: 1 male, 2 female, 0 not chosen yet.
 */
object UserSession {
    /**
     * Fetched on each access from AppContext.instance, which must already be set or the lateinit
     * read throws.
     */
    private val prefs: SharedPreferences
        get() = AppContext.instance.context.getSharedPreferences("user_session", Context.MODE_PRIVATE)

    private fun str(key: String) = prefs.getString(key, "") ?: ""
    private fun int(key: String) = prefs.getInt(key, 0)

    /** Stores the given values (String, Int or Boolean) under their keys. */
    fun save(vararg values: Pair<String, Any?>) {
        val editor = prefs.edit()
        // A type outside these, such as a Long 5, is stored as the string "5", so it must be read
        // back as a string; getInt on it would throw.
        for ((key, value) in values) when (value) {
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * Clears every key in the file, flags and settings included, not only the login fields.
     */
    fun clearLoginData() = prefs.edit().clear().apply()

    fun getUid() = str("uid")
    fun getToken() = str("token")
    fun getUserJwt() = str("jwt")
    fun getTimeStamp() = str("timestamp")
    fun getPhoneNumber() = str("phone")
    fun getWechatAccount() = str("wechat")
    fun getSex() = int("sex")
    fun getAge() = int("age")
    fun verifyStatus() = int("verify_status")
    fun authStatus() = int("auth_status")

    /**
     * An empty token, as after clearLoginData, means not logged in.
     */
    fun isLogin() = getToken().isNotEmpty()
    fun isVisitor() = !isLogin()
    fun isSelf(userId: String?) = userId != null && userId == getUid()
    fun isMale() = isMale(getSex())
    fun isMale(gender: Int) = gender == 1
    /**
     * Any value but 1 or 2, for example 0 or 3, counts as unknown.
     */
    fun isGenderUnknown(gender: Int) = gender != 1 && gender != 2

    /** The main gender is the one the app is built around (the configured one, male by default). */
    fun isMainGender(gender: Int) = gender == AppContext.appConfig().mainGender
    fun isRealNameVerified() = int("realname_status") == 1
    fun isPreventHarassUser() = int("prevent_harass_user") == 1
    fun isPreventHarassEnabled() = int("prevent_harass") == 1
    fun setStatusCode(code: Int) = save("status_code" to code)
    fun setClearState(state: Int) = save("clear_state" to state)
    fun getUserSig() = str("user_sig")
    fun isVerified() = int("is_verified") == 1
    fun isFsrSettingTipEnabled() = int("fsr_setting_tip") == 1
    fun isAuthed() = authStatus() == 1
    fun isTvWallOpen() = int("tv_wall") == 1
    fun isBannerEnabled() = int("banner_switch") == 1
    fun grayMode() = int("gray_mode")
    fun giftPageUrl() = str("gift_page_url")
    fun isYouthModeEnabled() = int("youth_mode") == 1
    fun getDayMode() = int("day_mode")
    fun getSignUrl() = str("sign_url")
    /**
     * A new entity is built on each call, so changing it does not write back.
     */
    fun getInviteCode() = InviteCodeEntity().apply { inviteSwitch = int("invite_switch") }
    val isAnchor get() = int("is_anchor") == 1
    val myAnchorStatus get() = int("anchor_status")
    fun isPermissionHidden() = int("permission_hidden") == 1
}
