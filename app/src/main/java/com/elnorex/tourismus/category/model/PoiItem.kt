/*
 * Holds the display data for one point of interest: title, image, distance and discount label,
 * plus its id and category. toBundle writes the id and category type into a Bundle under fixed
 * string keys. equals and hashCode compare items field by field.
 */
package com.elnorex.tourismus.category.model

import android.os.Bundle
import com.elnorex.tourismus.backend.dto.PoiCategory
import com.elnorex.tourismus.backend.dto.PoiImage
import com.elnorex.tourismus.backend.dto.PoiSubCategoryType

class PoiItem(
    val poiId: Int,
    private val subtitle: String?,
    val title: String,
    val image: PoiImage,
    val distanceMeters: Float?,
    val distanceText: String,
    val discountLabel: String?,
    val subcategoryTypes: List<PoiSubCategoryType>,
    private val category: PoiCategory?,
) {
    /**
     * Returns null when category is null, because the bundle needs the category type.
     */
    fun toBundle(): Bundle? {
        return category?.let { poiCategory ->
            Bundle().apply {
                putInt("ARG_POI_ID", poiId)
                putSerializable("ARG_SELECTED_CATEGORY_TYPE", poiCategory.type)
            }
        }
    }

    /**
     * Equality ignores distanceText and category, and hashCode hashes the same fields, so equal
     * items always share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects null and any subclass, so the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as PoiItem

        if (poiId != other.poiId) return false
        if (subtitle != other.subtitle) return false
        if (title != other.title) return false
        if (image != other.image) return false
        if (distanceMeters != other.distanceMeters) return false
        if (discountLabel != other.discountLabel) return false
        if (subcategoryTypes != other.subcategoryTypes) return false

        return true
    }

    override fun hashCode(): Int {
        var result = poiId
        // Each step multiplies the running value by 31 before adding the next field's hash, and a
        // null field adds 0; for poiId 5 and a null subtitle, result becomes 155.
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + title.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + (distanceMeters?.hashCode() ?: 0)
        result = 31 * result + (discountLabel?.hashCode() ?: 0)
        result = 31 * result + subcategoryTypes.hashCode()
        return result
    }
}
