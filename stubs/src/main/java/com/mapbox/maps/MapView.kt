// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls. It keeps the map's state and answers questions about it; it draws no map.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import com.mapbox.geojson.Point
import kotlin.math.ln

/**
 * The map view, inflated from a layout. Its initial camera comes from the layout attributes
 * mapbox_cameraTargetLat, mapbox_cameraTargetLng and mapbox_cameraZoom (center 0,0 and zoom 0
 * otherwise). A drag pans the camera, a pinch zooms it, a tap goes to the map click listeners.
 */
class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val mapboxMap = MapboxMap(this, initialCamera(attrs))

    /** The plugins (location, logo, scale bar, compass), made on first use. */
    private val plugins = HashMap<Class<*>, Any>()

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            mapboxMap.panBy(distanceX.toDouble(), distanceY.toDouble())
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            mapboxMap.click(ScreenCoordinate(e.x.toDouble(), e.y.toDouble()))
            return true
        }
    })

    private val scaleGestures = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Zoom levels are powers of two: doubling the spread zooms in by one level.
            mapboxMap.zoomBy(ln(detector.scaleFactor.toDouble()) / ln(2.0))
            return true
        }
    })

    fun getMapboxMap(): MapboxMap = mapboxMap

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestures.onTouchEvent(event)
        if (!scaleGestures.isInProgress) gestures.onTouchEvent(event)
        return true
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> plugin(type: Class<T>, create: () -> T): T =
        plugins.getOrPut(type, create) as T

    private fun initialCamera(attrs: AttributeSet?): CameraState {
        var lat = 0.0
        var lng = 0.0
        var zoom = 0.0
        for (i in 0 until (attrs?.attributeCount ?: 0)) {
            when (attrs!!.getAttributeName(i)) {
                "mapbox_cameraTargetLat" -> lat = attrs.getAttributeFloatValue(i, 0f).toDouble()
                "mapbox_cameraTargetLng" -> lng = attrs.getAttributeFloatValue(i, 0f).toDouble()
                "mapbox_cameraZoom" -> zoom = attrs.getAttributeFloatValue(i, 0f).toDouble()
            }
        }
        return CameraState(Point.fromLngLat(lng, lat), EdgeInsets(0.0, 0.0, 0.0, 0.0), zoom)
    }
}
