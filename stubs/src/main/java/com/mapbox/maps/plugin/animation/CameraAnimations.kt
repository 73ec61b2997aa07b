// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

/** Moves the camera to [cameraOptions]; the stand-in does not animate, the camera is there at once. */
fun MapboxMap.flyTo(cameraOptions: CameraOptions) {
    setCamera(cameraOptions)
}
