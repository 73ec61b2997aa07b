/*
 * Wraps the list of tickets that Moshi decodes from the tickets key.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketResponse(
  val tickets: List<Ticket>
)
