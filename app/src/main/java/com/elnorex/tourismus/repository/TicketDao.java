package com.elnorex.tourismus.repository;

import com.elnorex.tourismus.backend.dto.purchase.Ticket;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

// Data access object
public interface TicketDao {
    // Insert object into database table
    Object insertTickets(List<Ticket> ticket, Continuation<? super Unit> cont);

    /**
     * Each method returns through the continuation, and callers suspend until the database work
     * finishes.
     */
    Object deleteTickets(List<Ticket> tickets, Continuation<? super Unit> cont);

    Object getAllTickets(Continuation<? super List<Ticket>> cont);

    /**
     * Returns only the stored tickets whose ids appear in the list.
     */
    Object getTicketsByIds(List<String> ids, Continuation<? super List<Ticket>> cont);

    Object getStoredTickets(Continuation<? super List<Ticket>> cont);
}
