/*
 * Callback that is handed a single Location through receive.
 */
package com.elnorex.tourismus.location;

import android.location.Location;

public interface LocationReceiver {
    void receive(Location location);
}
