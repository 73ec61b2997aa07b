package com.elnorex.tourismus.map;

import android.location.Location;

import com.mapbox.geojson.Feature;

/**
 * Map item
 */
public interface MapItem {
    /**
     * get item id
     * @return int
     */
    int getId();

    /**
     * get mapbox feature
     * @return feature
     */
    Feature getFeature();

    /**
     * get Location
     */
    Location getLocation();

}
