/*
 * Suspending access to the stored tickets: list-wise insert and delete, and reads of all tickets,
 * of those with the given ids, or of the stored ones.
 */
package com.elnorex.tourismus.repository

import androidx.room.Dao
import com.elnorex.tourismus.backend.dto.purchase.Ticket

// Data access object
@Dao
interface TicketDao {
    // Insert object into database table
    suspend fun insertTickets(tickets: List<Ticket>)

    suspend fun deleteTickets(tickets: List<Ticket>)

    suspend fun getAllTickets(): List<Ticket>

    suspend fun getTicketsByIds(ids: List<String>): List<Ticket>

    suspend fun getStoredTickets(): List<Ticket>
}
