package com.elnorex.tourismus.shell

import com.elnorex.tourismus.backend.dto.purchase.Ticket
import com.elnorex.tourismus.repository.TicketRepository
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment

const val HOUR = 3_600_000L

/** A 24 h City Card of [firstName] Muster, born 17.05.1990, valid in the given window. */
fun ticket(firstName: String, validFrom: Long, validTo: Long = validFrom + 24 * HOUR) = Ticket(
    "T-$firstName", "", "Muster", firstName, "1990-5-17", 5300, "24h", validFrom, validTo,
    "City Card 24h", "2", "Adult", "", validFrom, "ORD-$firstName"
)

/** Stores tickets through the app's TicketDao, off the main thread as Room requires. */
fun storeTickets(vararg tickets: Ticket) = thread {
    runBlocking { TicketRepository[RuntimeEnvironment.getApplication()].ticketDao.insertTickets(tickets.toList()) }
}.join()
