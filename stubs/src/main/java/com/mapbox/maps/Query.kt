// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls. The query of the rendered features (MapboxMap.queryRenderedFeatures).
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature

/**
 * Which layers to query (null: all). The filter is an expression the stand-in does not apply;
 * this app passes none.
 */
class RenderedQueryOptions(val layerIds: List<String>?, val filter: Any?)

/** A feature found by a query, with the id of the source it comes from. */
class QueriedFeature(val feature: Feature, val source: String)

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}
