/*
 * Immutable display state for one filter row, read by CategoryViewHolder when binding.
 */
package com.elnorex.tourismus.map

import com.elnorex.tourismus.backend.dto.PoiCategory

class MapFilterItem(
    val category: PoiCategory,
    val subcategoriesNameToCount: Map<String, Int>,
    val isActive: Boolean,
    val isExpanded: Boolean,
    val selectedSubCategoryName: String,
)
