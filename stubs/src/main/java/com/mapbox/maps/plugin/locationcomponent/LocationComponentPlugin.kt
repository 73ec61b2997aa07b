// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView

/** Whether the user's location is shown on the map (off at first). */
class LocationComponentPlugin internal constructor() {
    var enabled = false
}

val MapView.location: LocationComponentPlugin
    get() = plugin(LocationComponentPlugin::class.java) { LocationComponentPlugin() }
