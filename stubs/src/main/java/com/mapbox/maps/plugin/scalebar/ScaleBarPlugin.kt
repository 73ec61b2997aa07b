// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

/** Whether the map shows a scale bar (on at first). */
class ScaleBarPlugin internal constructor() {
    var enabled = true
}

val MapView.scalebar: ScaleBarPlugin
    get() = plugin(ScaleBarPlugin::class.java) { ScaleBarPlugin() }
