/*
 * Base for the Robolectric tests. Before each test it starts a new ConferenceServer, points
 * gConApp's server_url at it, and adds a listener that counts requests in flight on the app's
 * Volley queue. waitFor relies on that count, and storeUser writes a user into the default Realm.
 */
package tri.gcon.csns2021

import android.os.Looper

import com.android.volley.RequestQueue

import io.realm.Realm

import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf

import stubs.server.ConferenceServer
import tri.gcon.csns2021.Library.gConApp
import tri.gcon.csns2021.Objects.User

import java.util.concurrent.atomic.AtomicInteger

/** Shared by the tests and the start: the server stand-in on a free port, the settings pointed at it. */
open class ServerTest {
    lateinit var server: ConferenceServer
    private val pending = AtomicInteger()

    @Before
    fun startServer() {
        server = ConferenceServer().start()
        gConApp.settings.server_url = server.url
        gConApp.mInstance.requestQueue.addRequestEventListener { _, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet()
            // Queued adds one and finished removes one, so zero means every queued request has
            // finished.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet()
        }
    }

    @After
    fun stopServer() = server.stop()

    fun storeUser(id: Int, password: String) {
        val user = User()
        user.id = id
        user.password = password
        Realm.getDefaultInstance().executeTransaction { realm -> realm.copyToRealm(user) }
    }

    /** Runs the main looper until every request has been answered and the condition holds. */
    fun waitFor(condition: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            // Volley delivers answers through the main looper, so idling it runs their callbacks.
            // The 20 ms sleep lets network threads progress, and after 10 s the test fails.
            shadowOf(Looper.getMainLooper()).idle()
            if (pending.get() == 0 && condition()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        throw AssertionError("timed out waiting")
    }
}
