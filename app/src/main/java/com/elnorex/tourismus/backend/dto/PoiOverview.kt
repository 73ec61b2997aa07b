/*
 * Pairs the category-grouped POI lists under "all" with a separate list read from the JSON key
 * "stadtZh".
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiOverview(
    val all: List<PoiOverviewElement>,
    @Json(name = "stadtZh") val zurichCityPoiList: List<CityZurichPoiOverviewElement>
)
