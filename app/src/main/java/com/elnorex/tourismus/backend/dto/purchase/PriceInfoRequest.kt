/*
 * Request body carrying travelers, a ticket type and validFrom, all required.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PriceInfoRequest(
    val travelers: List<Traveler>,
    val ticketType: TicketType,
    val validFrom: Long
)
