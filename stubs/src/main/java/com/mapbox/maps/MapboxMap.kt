// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls. It keeps the map's state and answers questions about it; it draws no map.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.view.View
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import kotlin.math.cos
import kotlin.math.pow

/**
 * The map of a [MapView]: its style (images, sources and layers, in memory), its camera, and its
 * click and camera listeners.
 *
 * Screen positions use a simple linear projection around the camera: 512 px per tile at zoom 0
 * (times the screen density), doubling with each zoom level, with the latitude stretched by the
 * Web Mercator scale at the camera's latitude. The camera center sits in the middle of the view
 * less the camera padding.
 */
class MapboxMap internal constructor(private val view: View, camera: CameraState) {

    var cameraState: CameraState = camera
        private set

    private var style: Style? = null
    private val clickListeners = mutableListOf<OnMapClickListener>()
    private val cameraChangeListeners = mutableListOf<OnCameraChangeListener>()

    /**
     * The remote style itself is not fetched: the stand-in's style starts empty and is handed to
     * [onStyleLoaded] from the main looper, as a loaded style would be.
     */
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded) {
        val loaded = Style()
        Handler(Looper.getMainLooper()).post {
            style = loaded
            onStyleLoaded.onStyleLoaded(loaded)
        }
    }

    fun addOnCameraChangeListener(onCameraChangeListener: OnCameraChangeListener) {
        cameraChangeListeners.add(onCameraChangeListener)
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val center = cameraState.center
        return ScreenCoordinate(
            centerX() + (coordinate.longitude() - center.longitude()) * pixelsPerDegree(),
            centerY() - (coordinate.latitude() - center.latitude()) * pixelsPerDegree() / latitudeScale()
        )
    }

    /**
     * Hands [callback] the features of the visible symbol layers (of [options]' layer ids, or all)
     * whose icon covers [pixel], the topmost layer first. The options' filter is not applied.
     */
    fun queryRenderedFeatures(pixel: ScreenCoordinate, options: RenderedQueryOptions, callback: QueryFeaturesCallback) {
        val style = style
        if (style == null) {
            callback.run(Expected(error = "The style is not loaded", value = null))
            return
        }
        val found = style.layers.asReversed()
            .filterIsInstance<SymbolLayer>()
            .filter { options.layerIds?.contains(it.layerId) ?: true }
            .filter { it.visibility != Visibility.NONE && cameraState.zoom >= (it.minZoom ?: 0.0) }
            .flatMap { layer ->
                val source = style.sources[layer.sourceId] as? GeoJsonSource
                source?.features.orEmpty()
                    .filter { feature -> iconCovers(style, layer, feature.geometry() as? Point, pixel) }
                    .map { QueriedFeature(it, layer.sourceId) }
            }
        callback.run(Expected(error = null, value = found))
    }

    /** Whether the layer's icon, drawn at [point], covers [pixel]. */
    private fun iconCovers(style: Style, layer: SymbolLayer, point: Point?, pixel: ScreenCoordinate): Boolean {
        point ?: return false
        val image = style.images[layer.image ?: return false] ?: return false
        val width = image.width * layer.size
        val height = image.height * layer.size
        val at = pixelForCoordinate(point)
        val top = if (layer.anchor == IconAnchor.BOTTOM) at.y - height else at.y - height / 2
        return pixel.x in (at.x - width / 2)..(at.x + width / 2) && pixel.y in top..(top + height)
    }

    internal fun addClickListener(onMapClickListener: OnMapClickListener) {
        clickListeners.add(onMapClickListener)
    }

    /** A tap: the listeners are asked in order until one handles it. */
    internal fun click(pixel: ScreenCoordinate) {
        val point = coordinateForPixel(pixel)
        clickListeners.toList().any { it.onMapClick(point) }
    }

    internal fun setCamera(options: CameraOptions) {
        cameraState = CameraState(
            options.center ?: cameraState.center,
            options.padding ?: cameraState.padding,
            options.zoom ?: cameraState.zoom
        )
        cameraChangeListeners.toList().forEach { it.onCameraChanged() }
    }

    /** A drag by (dx, dy) pixels moves the map with the finger. */
    internal fun panBy(dx: Double, dy: Double) {
        val center = coordinateForPixel(ScreenCoordinate(centerX() + dx, centerY() + dy))
        setCamera(CameraOptions.Builder().center(center).build())
    }

    internal fun zoomBy(levels: Double) {
        setCamera(CameraOptions(null, null, (cameraState.zoom + levels).coerceIn(0.0, 22.0)))
    }

    private fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val center = cameraState.center
        return Point.fromLngLat(
            center.longitude() + (pixel.x - centerX()) / pixelsPerDegree(),
            center.latitude() - (pixel.y - centerY()) * latitudeScale() / pixelsPerDegree()
        )
    }

    private fun pixelsPerDegree() = 512 * 2.0.pow(cameraState.zoom) * view.resources.displayMetrics.density / 360

    private fun latitudeScale() = cos(Math.toRadians(cameraState.center.latitude()))

    private fun centerX() = cameraState.padding.let { it.left + (view.width - it.left - it.right) / 2 }

    private fun centerY() = cameraState.padding.let { it.top + (view.height - it.top - it.bottom) / 2 }
}
