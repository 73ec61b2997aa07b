// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

/**
 * A loaded style: its images, sources and layers, kept in memory. The layers are in drawing
 * order, the last one on top.
 */
class Style internal constructor() {

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    internal val images = HashMap<String, Bitmap>()
    internal val sources = LinkedHashMap<String, Source>()
    internal val layers = mutableListOf<Layer>()

    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(it.layerId, it.type) }

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }
}

/** The id and type of a style's layer or source. */
class StyleObjectInfo(val id: String, val type: String)
