/*
 * Models a backend point of interest as a MapItem; Moshi generates its JSON adapter. Coordinates
 * are nullable, and location and feature are rebuilt on each access, with feature derived from
 * location, so a POI lacking either coordinate has neither. equals, hashCode and toString cover
 * all eleven constructor properties.
 */
package com.elnorex.tourismus.backend.dto

import android.location.Location
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.squareup.moshi.JsonClass
import com.elnorex.tourismus.map.MapItem

@JsonClass(generateAdapter = true)
class Poi(
    override val id: Int,
    val title: String,
    val lat: Double?,
    val lon: Double?,
    val city: String?,
    val image: PoiImage,
    val discountLabel: String?,
    val isZhCardOffer: Boolean,
    val categories: List<PoiCategory>,
    val subcategories: List<PoiSubCategory>,
    val textTeaser: String?,
) : MapItem {
    /**
     * A new Location on every access. It is null unless both lat and lon are present, so a POI
     * with a single coordinate is not placed on the map.
     */
    override val location: Location?
        get() = if (lat != null && lon != null) {
            // The string names the provider stored on the Location.
            Location("backend").apply {
                latitude = lat
                longitude = lon
            }
        } else null

    /**
     * GeoJSON points take longitude first, so the arguments are lon, then lat.
     */
    override val feature: Feature?
        get() = location?.let { Feature.fromGeometry(Point.fromLngLat(it.longitude, it.latitude)) }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            Poi::class.java != other?.javaClass -> false
            // Once the class check has passed, this cast cannot fail, and the branches below read
            // other's fields through the smart cast.
            id != (other as Poi).id -> false
            title != other.title -> false
            lat != other.lat -> false
            lon != other.lon -> false
            city != other.city -> false
            image != other.image -> false
            discountLabel != other.discountLabel -> false
            isZhCardOffer != other.isZhCardOffer -> false
            categories != other.categories -> false
            subcategories != other.subcategories -> false
            textTeaser != other.textTeaser -> false
            else -> true
        }

    override fun hashCode(): Int {
        // Each field folds in as result * 31 + its hash, with null counting as 0 and the flag as 1
        // or 0. For example, id 5 gives 155 + the title's hash after the next line. The fields
        // match equals, so equal POIs hash alike.
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + (lat?.hashCode() ?: 0)
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + image.hashCode()
        result = 31 * result + (discountLabel?.hashCode() ?: 0)
        result = 31 * result + (if (isZhCardOffer) 1 else 0)
        result = 31 * result + categories.hashCode()
        result = 31 * result + subcategories.hashCode()
        result = 31 * result + (textTeaser?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Poi(id=$id, title=$title, lat=$lat, lon=$lon, city=$city, image=$image, " +
                "discountLabel=$discountLabel, isZhCardOffer=$isZhCardOffer, categories=$categories, " +
                "subcategories=$subcategories, textTeaser=$textTeaser)"
    }
}
