/*
 * Pairs a category type with its subcategories and builds image keys by prefixing the enum name,
 * so MUSEUMS gives "MUSEUMS-pin-image".
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiCategory(
  val type: PoiCategoryType,
  val subcategories: List<PoiSubCategory>
) {
  private fun prefixWithType(s: String) = "${type.name}-$s"

  val dotImage: String
    get() = prefixWithType("dot-image")

  val pinImage: String
    get() = prefixWithType("pin-image")

  val pinCardImage: String
    get() = prefixWithType("pin-card-image")
}
