// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

/**
 * A layer that puts an icon (an image of the style, by id) on each point of its source. With no
 * renderer, iconAllowOverlap is kept but nothing collides.
 */
class SymbolLayer(override val layerId: String, val sourceId: String) : Layer() {

    override val type = "symbol"

    internal var image: String? = null
    internal var anchor = IconAnchor.CENTER
    internal var allowOverlap = false
    internal var size = 1.0

    fun iconImage(iconImage: String) = apply { image = iconImage }

    fun iconAnchor(iconAnchor: IconAnchor) = apply { anchor = iconAnchor }

    fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { allowOverlap = iconAllowOverlap }

    fun iconSize(iconSize: Double) = apply { size = iconSize }
}
