/*
 * Describes one traveler, with required name and birthday strings and an optional gender.
 */
package com.elnorex.tourismus.backend.dto.purchase

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Traveler(
  val firstName: String,
  val lastName: String,
  val birthday: String,
  val gender: Gender?
)
