package com.elnorex.tourismus.network

import androidx.lifecycle.Observer
import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.backend.provider.HtmlProvider
import com.elnorex.tourismus.bottomSheet.HtmlContent
import com.elnorex.tourismus.livedata.padding.languageTag
import com.elnorex.tourismus.repository.TicketRepository
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class PoiProviderTest : BackendTest() {

    /** After a first visit, the home overview's offers and an HTML page still come while the backend is down. */
    @Test
    fun firstVisitIsServedFromTheDiskCacheWhileTheBackendIsDown() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val offers = PoiProvider[app].requestZurichCardOffers()
        val page = HtmlProvider[app].get(HtmlContent.IMPRINT, app.languageTag())
        assertTrue(offers.isNotEmpty() && page.contains("<html", ignoreCase = true))
        backend.stop()
        try {
            // What was never fetched fails: the backend is really down.
            assertThrows(IOException::class.java) { runBlocking { PoiProvider[app].requestPoiDetails(-1) } }
            assertEquals(offers, PoiProvider[app].requestZurichCardOffers())
            assertEquals(page, HtmlProvider[app].get(HtmlContent.IMPRINT, app.languageTag()))
        } finally {
            backend.start()
        }
    }

    /** A request still running when its last observer leaves ends as onInactive leaves it: ready, not failed. */
    @Test
    fun requestCancelledByTheLastObserverLeavingStaysReady() {
        val scope = CoroutineScope(Dispatchers.Main.immediate + Job())
        val tickets = RequestLiveData(scope) { TicketRepository[RuntimeEnvironment.getApplication()].ticketDao.getAllTickets() }
        val observer = Observer<Outcome<Any>> {}
        tickets.observeForever(observer)
        tickets.removeObserver(observer)
        waitFor { scope.coroutineContext[Job]!!.children.none() }
        assertEquals(ReadyState, tickets.value)
    }
}
