/*
 * Holds seven optional address and contact strings; isAllEmpty is true only when each one is null
 * or an empty string.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiAddress(
  val street: String?,
  val postalCode: String?,
  val city: String?,
  val country: String?,
  val phone: String?,
  val email: String?,
  val url: String?
) {
  fun isAllEmpty(): Boolean {
    return listOf(street, postalCode, city, country, phone, email, url).all { it.isNullOrEmpty() }
  }
}
