// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source

/** A source of GeoJSON features; new data replaces the old. */
class GeoJsonSource private constructor(sourceId: String, features: List<Feature>) : Source(sourceId) {

    internal var features: List<Feature> = features
        private set

    fun featureCollection(value: FeatureCollection) = apply { features = value.features().orEmpty() }

    fun feature(value: Feature) = apply { features = listOf(value) }

    class Builder internal constructor(private val sourceId: String) {
        private var features: List<Feature> = emptyList()

        fun featureCollection(value: FeatureCollection) = apply { features = value.features().orEmpty() }

        internal fun build() = GeoJsonSource(sourceId, features)
    }
}

/** Builds a GeoJSON source with the id [id]. */
fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
