package com.elnorex.tourismus.location;

import android.location.Location;

/**
 * simple location listener
 * for observing location updates
 */

/**
 * Location listener interface
 *
 */
public interface LocationListener {
    /**
     * Location access success
     * Receive location
     * @param location
     */
    void onLocation(Location location);
    /**
     * Location access failed
     * @param exception
     */
    void onError(Exception exception);
}
