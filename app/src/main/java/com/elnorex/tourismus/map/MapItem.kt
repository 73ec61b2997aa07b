package com.elnorex.tourismus.map

import android.location.Location

import com.mapbox.geojson.Feature

/**
 * Map item
 */
interface MapItem {
    /**
     * get item id
     * @return int
     */
    val id: Int

    /**
     * get mapbox feature
     * @return feature
     */
    val feature: Feature?

    /**
     * get Location
     */
    val location: Location?

}
