// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

/** Whether the map shows the Mapbox logo (on at first). */
class LogoPlugin internal constructor() {
    var enabled = true
}

val MapView.logo: LogoPlugin
    get() = plugin(LogoPlugin::class.java) { LogoPlugin() }
