/*
 * Groups the POIs listed under one category in an overview.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiOverviewElement(
    val category: PoiCategory,
    val pois: List<Poi>
)
