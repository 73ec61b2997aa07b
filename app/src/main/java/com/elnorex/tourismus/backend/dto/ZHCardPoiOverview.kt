/*
 * Holds the category-grouped POI offers read from the "zhCardOffers" key.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ZHCardPoiOverview(
    val zhCardOffers: List<PoiOverviewElement>
)
