package com.elnorex.tourismus

import com.elnorex.tourismus.network.BACKEND_PROPERTY
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.BackendServer

/**
 * Base of the app's tests: starts the backend stand-in once per Robolectric sandbox and points the
 * app's backend setting at it before the app (and its backend clients) start.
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
}
