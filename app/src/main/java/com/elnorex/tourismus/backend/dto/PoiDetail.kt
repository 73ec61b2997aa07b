/*
 * Holds the full detail record of one entry decoded from JSON; toLocation turns its optional
 * coordinates into an android.location.Location.
 */
package com.elnorex.tourismus.backend.dto

import android.location.Location
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiDetail(
  val id: Int,
  val title: String,
  val textTeaser: String?,
  val images: List<PoiImage>,
  val description: String?,
  val detailedInformation: List<String>,
  val discountInformation: String?,
  val discountLabel: String?,
  val lat: Double?,
  val lon: Double?,
  val openingHours: String?,
  val address: PoiAddress?,
  val price: String?,
  val url: String?,
  val urlText: String?,
  val tomasUrl: String?,
  val startingPoint: String?
) {
  fun toLocation(): Location? {
    // Both coordinates must be present; if either is null the result is null, never a Location at
    // 0,0.
    return if (lat != null && lon != null) {
      Location(PoiDetail::class.java.canonicalName).apply {
        latitude = lat
        longitude = lon
      }
    } else {
      null
    }
  }
}
