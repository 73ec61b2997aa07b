/*
 * Groups travelers, buyer, ticket type and validFrom into one request body for Moshi
 * serialization.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketOfferRequest(
    val travelers: List<Traveler>,
    val buyer: Buyer,
    val ticketType: TicketType,
    val validFrom: Long
)
