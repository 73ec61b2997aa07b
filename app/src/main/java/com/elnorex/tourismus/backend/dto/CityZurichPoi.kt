/*
 * Holds a point of interest as latitude and longitude and exposes it as a map item. Each read
 * builds a new Location or GeoJSON feature.
 */
package com.elnorex.tourismus.backend.dto

import android.location.Location
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.squareup.moshi.JsonClass
import com.elnorex.tourismus.map.MapItem

@JsonClass(generateAdapter = true)
class CityZurichPoi(val lat: Double, val lon: Double) : MapItem {
    override var id: Int = 0

    override val location: Location
        get() = Location("backend").apply {
            latitude = lat
            longitude = lon
        }

    /**
     * Point.fromLngLat takes longitude first, so its arguments are in the reverse order from the
     * constructor.
     */
    override val feature: Feature
        get() = Feature.fromGeometry(Point.fromLngLat(lon, lat))

    override fun equals(other: Any?): Boolean {
        // Equality uses only lat and lon and ignores id, and hashCode matches this, so two points
        // with different ids but the same coordinates count as equal.
        return this === other || (other is CityZurichPoi
                && lat.compareTo(other.lat) == 0
                && lon.compareTo(other.lon) == 0)
    }

    override fun hashCode(): Int {
        var result = lat.hashCode()
        result = 31 * result + lon.hashCode()
        return result
    }

    override fun toString(): String {
        return "CityZurichPoi(lat=$lat, lon=$lon)"
    }
}
