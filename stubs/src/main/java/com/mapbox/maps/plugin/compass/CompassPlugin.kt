// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

/** Whether the map shows a compass (on at first), and its margins in pixels. */
class CompassPlugin internal constructor() {
    var enabled = true
    var marginTop = 0f
    var marginRight = 0f
}

val MapView.compass: CompassPlugin
    get() = plugin(CompassPlugin::class.java) { CompassPlugin() }
