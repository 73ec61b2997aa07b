// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls. The camera and the geometry types it is described with.
package com.mapbox.maps

import com.mapbox.geojson.Point

/** Where the camera should go; what is left null stays as it is. */
class CameraOptions internal constructor(
    internal val center: Point?,
    internal val padding: EdgeInsets?,
    internal val zoom: Double?,
) {
    class Builder {
        private var center: Point? = null
        private var padding: EdgeInsets? = null

        fun center(center: Point?) = apply { this.center = center }

        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }

        fun build() = CameraOptions(center, padding, null)
    }
}

/** Where the camera is. */
class CameraState(val center: Point, val padding: EdgeInsets, val zoom: Double)

/** Insets in screen pixels. */
class EdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

class CoordinateBounds(val southwest: Point, val northeast: Point, val infiniteBounds: Boolean)

/** A position on the map view, in pixels from its top left corner. */
class ScreenCoordinate(val x: Double, val y: Double)
