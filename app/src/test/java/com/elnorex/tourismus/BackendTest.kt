package com.elnorex.tourismus

import android.app.Activity
import android.os.Looper
import androidx.room.RoomDatabase
import com.elnorex.tourismus.network.BACKEND_PROPERTY
import com.elnorex.tourismus.repository.TicketRepository
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stub.backend.BackendServer

/**
 * Base of the app's tests: starts the backend stand-in once per Robolectric sandbox and points the
 * app's backend setting at it before the app (and its backend clients) start. The app's singletons
 * (clients, cache, ticket database) live as long as the sandbox, so every Robolectric test of the
 * app extends this class, and each test starts without stored tickets.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    companion object {
        val backend: BackendServer by lazy {
            BackendServer().start().also { System.setProperty(BACKEND_PROPERTY, it.baseUrl) }
        }

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend
        }
    }

    @Before
    fun clearStoredTickets() {
        val repository = TicketRepository[RuntimeEnvironment.getApplication()]
        val database = TicketRepository::class.java.getDeclaredField("database").apply { isAccessible = true }
        thread { (database.get(repository) as RoomDatabase).clearAllTables() }.join()
    }

    /** Runs the main looper (and its clock) until [done] holds, while backend answers arrive on other threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "Timed out waiting" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }
}

/** Starts the app as the system does: the activity its launcher intent names, created, started and resumed. */
fun launchApp(): ActivityController<Activity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(activityClass, intent).setup()
}
