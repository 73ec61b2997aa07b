package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

/**
 * type is required; a missing or null value makes parsing fail.
 */
@JsonClass(generateAdapter = true)
data class PoiSubCategory(
    val type: PoiSubCategoryType
)
