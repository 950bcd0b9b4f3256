// Starts the stand-in server (StubBackend) for a test and points the app's base URL at it.
package com.zaldanex.allclass.backend

import android.os.Looper
import com.zaldanex.allclass.lib_common.EnvironmentConfig
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.LoginUserEntity
import com.zaldanex.allclass.lib_im_ui.utils.LoginUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockWebServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs a [StubBackend] on 127.0.0.1 for each test, sets the base-URL system property to it, and
 * runs the app's io work on a pool that [settle] can wait for.
 */
class BackendRule : ExternalResource() {
    val backend = StubBackend()
    private val server = MockWebServer().apply { setDispatcher(backend) }
    private val pool = Executors.newCachedThreadPool()
    private val running = AtomicInteger()

    override fun before() {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        backend.base = server.url("/").toString()
        System.setProperty(EnvironmentConfig.BASE_URL_PROPERTY, backend.base)
        RxJavaPlugins.setIoSchedulerHandler {
            Schedulers.from { task ->
                running.incrementAndGet()
                pool.execute { try { task.run() } finally { running.decrementAndGet() } }
            }
        }
    }

    override fun after() {
        RxJavaPlugins.reset()
        System.clearProperty(EnvironmentConfig.BASE_URL_PROPERTY)
        server.shutdown()
        pool.shutdownNow()
    }

    /** A new user, made by [init], whose login answer the app stores, as after a login. */
    fun signIn(phone: String = "13900000000", init: StubBackend.User.() -> Unit = {}): StubBackend.User =
        backend.newUser { this.phone = phone; init() }.also {
            LoginUtils.saveLogin(Gson().run { fromJson(toJson(backend.login(it)), LoginUserEntity::class.java) })
        }

    /** Waits, at most 5 s, until every request the app started is answered and the main looper has run what they posted. */
    fun settle() {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (running.get() == 0) {
                shadowOf(Looper.getMainLooper()).idle()
                if (running.get() == 0) return
            }
            Thread.sleep(5)
        }
        throw AssertionError("requests still running after 5 s")
    }
}
