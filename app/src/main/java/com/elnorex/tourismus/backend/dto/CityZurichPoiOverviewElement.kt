/*
 * Groups the points of interest of one category. equals and hashCode compare both the category and
 * the pois list, so list order and each point's coordinates affect equality.
 */
package com.elnorex.tourismus.backend.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CityZurichPoiOverviewElement(val category: PoiCategory, val pois: List<CityZurichPoi>) {
    override fun equals(other: Any?): Boolean =
        (this === other) || (other is CityZurichPoiOverviewElement
                    && category == other.category && pois == other.pois)


    override fun hashCode(): Int {
        var result = category.hashCode()
        result = 31 * result + pois.hashCode()
        return result
    }

    override fun toString(): String {
        return "CityZurichPoiOverviewElement(category=$category, pois=$pois)"
    }


}
