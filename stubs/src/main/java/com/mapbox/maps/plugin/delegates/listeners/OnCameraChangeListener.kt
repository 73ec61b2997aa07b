// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.delegates.listeners

/** Told each time the camera has moved (MapboxMap.cameraState holds where it is now). */
fun interface OnCameraChangeListener {
    fun onCameraChanged()
}
