// Stand-in for the Netease quick-login SDK: QuickLogin, the entry point of the one-pass login.
// prefetchMobileNumber succeeds when the device's SIM is ready; onePass then opens AuthPageActivity,
// whose login button yields a token. The token is "nqt.<base64url(line1Number or "unknown")>.<random hex>",
// so a server stand-in can read the phone number back out of it.
package com.netease.nis.quicklogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.util.Base64
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import java.lang.ref.WeakReference
import java.util.UUID

class QuickLogin private constructor(context: Context) {
    private var contextRef = WeakReference(context)
    private val appContext: Context = context.applicationContext ?: context
    private var businessId: String? = null
    private val main = Handler(Looper.getMainLooper())

    internal var uiConfig: UnifyUiConfig? = null
    internal var tokenListener: QuickLoginTokenListener? = null
    internal var page: WeakReference<Activity>? = null
    /** The masked number of the last successful prefetch, shown on the auth page. */
    internal var maskedNumber: String? = null
        private set
    private var ydToken: String? = null
    private var phone: String? = null

    companion object {
        @Volatile
        private var instance: QuickLogin? = null

        /** The QuickLogin of the application, bound to [context] and [businessId] of the latest call. */
        @JvmStatic
        fun getInstance(context: Context, businessId: String?): QuickLogin {
            val app = context.applicationContext ?: context
            val ql = instance?.takeIf { it.appContext === app } ?: QuickLogin(context).also { instance = it }
            ql.contextRef = WeakReference(context)
            ql.businessId = businessId
            return ql
        }

        internal fun current(): QuickLogin? = instance
    }

    private fun telephony() = appContext.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /** Checks the SIM and reports, on the main thread, a masked number or an error. */
    fun prefetchMobileNumber(listener: QuickLoginPreMobileListener) {
        val token = UUID.randomUUID().toString().replace("-", "")
        val error: String? = when {
            businessId.isNullOrBlank() -> "businessId is empty"
            telephony()?.simState != TelephonyManager.SIM_STATE_READY -> "SIM card not ready"
            else -> null
        }
        ydToken = null
        if (error == null) {
            phone = try { telephony()?.line1Number } catch (e: SecurityException) { null }
            ydToken = token
            maskedNumber = mask(phone)
        }
        main.post {
            if (error == null) listener.onGetMobileNumberSuccess(token, maskedNumber)
            else listener.onGetMobileNumberError(token, error)
        }
    }

    private fun mask(number: String?): String {
        val digits = number?.filter(Char::isDigit)?.takeLast(11)
        return if (digits == null || digits.length < 7) "***********"
        else digits.take(3) + "*".repeat(digits.length - 7) + digits.takeLast(4)
    }

    fun setUnifyUiConfig(config: UnifyUiConfig?) {
        uiConfig = config
    }

    /** Opens the auth page; the login button there reports to [listener]. Needs a prefetch first. */
    fun onePass(listener: QuickLoginTokenListener) {
        if (ydToken == null) {
            listener.onGetTokenError(null, "prefetchMobileNumber has not succeeded")
            return
        }
        tokenListener = listener
        val from = contextRef.get()?.takeUnless { it is Activity && it.isFinishing } ?: appContext
        val intent = Intent(from, AuthPageActivity::class.java)
        if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        from.startActivity(intent)
    }

    /** Called by the auth page's login button once the privacy box is ticked. */
    internal fun deliverToken() {
        val listener = tokenListener ?: return
        val yd = ydToken
        if (yd == null) {
            listener.onGetTokenError(null, "no prefetched number")
            return
        }
        val number = Base64.encodeToString((phone ?: "unknown").toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val accessCode = UUID.randomUUID().toString().replace("-", "").take(16)
        listener.onGetTokenSuccess("nqt.$number.$yd", accessCode)
    }

    /** Closes the auth page if it is open. */
    fun quitActivity() {
        page?.get()?.takeUnless { it.isFinishing }?.finish()
        page = null
    }
}
