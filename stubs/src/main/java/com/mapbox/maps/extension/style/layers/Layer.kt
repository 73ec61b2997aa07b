// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

/**
 * A style layer. The object added to a style is the one the style keeps, so a property set on it
 * later changes the style.
 */
abstract class Layer {
    abstract val layerId: String

    internal abstract val type: String

    /** Null until set: the layer is shown. */
    var visibility: Visibility? = null
        private set

    /** Below this camera zoom the layer is not shown (null: from zoom 0). */
    var minZoom: Double? = null
        private set

    fun visibility(visibility: Visibility): Layer = apply { this.visibility = visibility }

    fun minZoom(minZoom: Double): Layer = apply { this.minZoom = minZoom }
}

/** Adds [layer] at [index] of the drawing order (0 is the bottom). A layer id is taken once. */
fun Style.addLayerAt(layer: Layer, index: Int) {
    check(getLayer(layer.layerId) == null) { "Layer ${layer.layerId} already exists" }
    layers.add(index.coerceIn(0, layers.size), layer)
}

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }
