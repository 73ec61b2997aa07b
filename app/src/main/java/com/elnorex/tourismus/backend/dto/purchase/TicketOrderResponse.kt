/*
 * Holds the reply to a ticket order, decoded by Moshi and parcelable between Android components.
 * Only blob may be null.
 */
package com.elnorex.tourismus.backend.dto.purchase

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class TicketOrderResponse(
  val clientSecret: String,
  val paymentApiKey: String,
  val orderId: String,
  val blob: String?
) : Parcelable
