/*
 * Pairs one POI category with its POIs; the list stays reassignable.
 */
package com.elnorex.tourismus.category.model

import com.elnorex.tourismus.backend.dto.PoiCategory

class PoiCategoryGroup(
    val category: PoiCategory,
    var pois: List<PoiItem>,
)
