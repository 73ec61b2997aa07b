/*
 * Runs TicketRepository against the test backend. An order marked paid yields a link token whose
 * tickets are collected and stored, and an unknown token comes back as an error. The offers,
 * order, markPaid and collect calls must run in that order. A second test fills the ticket DAO
 * directly and checks which tickets each query returns, and in what order.
 */
package com.elnorex.tourismus.repository

import com.elnorex.tourismus.BackendTest
import com.elnorex.tourismus.backend.dto.purchase.Buyer
import com.elnorex.tourismus.backend.dto.purchase.Gender
import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.backend.dto.purchase.TicketOfferRequest
import com.elnorex.tourismus.backend.dto.purchase.TicketType
import com.elnorex.tourismus.backend.dto.purchase.Traveler
import com.elnorex.tourismus.common.BackendException
import com.elnorex.tourismus.network.ErrorOutcome
import com.elnorex.tourismus.network.ResultOutcome
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class TicketRepositoryTest : BackendTest() {
    private val repository = TicketRepository[RuntimeEnvironment.getApplication()]

    @Test
    fun deepLinkTokenOfAPaidOrderStoresItsTickets_anUnknownOneGivesTheBackendsError() = runBlocking {
        val offer = repository.offers(TicketOfferRequest(listOf(Traveler("Anna", "Muster", "1990-1-1", Gender.FEMALE)),
            Buyer("Anna", "Muster", "anna@example.org", null), TicketType.ZURICHCARD_24H, System.currentTimeMillis()))
        // markPaid returns the token that redeems this order's tickets.
        val link = backend.markPaid(repository.order(offer).orderId)

        val tickets = (repository.collectTicketsFromToken(link) as ResultOutcome).data
        assertEquals(listOf("Anna"), tickets.map { it.firstName })
        // Collected tickets are also written to the DAO.
        assertEquals(tickets, repository.ticketDao.getStoredTickets())

        val error = (repository.collectTicketsFromToken("unknown") as ErrorOutcome).cause as BackendException
        // An unknown token fails with the backend's message, and retry is not allowed.
        assertEquals("This link gives no tickets" to false, error.message to error.retryAllowed)
    }

    @Test
    fun ticketListsHideExpiredTicketsAndOrderByValidFrom() = runBlocking {
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        // Only the id, validFrom and validTo differ between these tickets.
        fun ticket(id: String, from: Long, to: Long) =
            Ticket(id, "", "Muster", "Anna", "1990-1-1", 2700, "24h", from, to, "City Card 24h", "2", "Adult", "", now, "R1")
        val expired = ticket("expired", now - 30 * hour, now - 6 * hour)
        val current = ticket("current", now - hour, now + 23 * hour)
        val coming = ticket("coming", now + 24 * hour, now + 48 * hour)
        val dao = repository.ticketDao
        dao.insertTickets(listOf(coming, expired, current))

        // getAllTickets leaves out the ticket whose validTo has passed and orders the rest by
        // validFrom, earliest first, regardless of insert order.
        assertEquals(listOf(current, coming), dao.getAllTickets())
        // getStoredTickets keeps every ticket, latest validFrom first: now + 24h, then now − 1h,
        // then now − 30h.
        assertEquals(listOf(coming, current, expired), dao.getStoredTickets())
        // Unknown ids are skipped, and the set comparison ignores order.
        assertEquals(setOf(expired, coming), dao.getTicketsByIds(listOf("expired", "coming", "unknown")).toSet())

        dao.deleteTickets(listOf(expired))
        assertEquals(listOf(coming, current), dao.getStoredTickets())
    }
}
