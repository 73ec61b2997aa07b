// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.extension.style.sources

import com.mapbox.maps.Style

/**
 * A style source. The object added to a style is the one the style keeps, so data set on it
 * later changes the style.
 */
abstract class Source internal constructor(internal val sourceId: String)

/** A source id is taken once. */
fun Style.addSource(source: Source) {
    check(source.sourceId !in sources) { "Source ${source.sourceId} already exists" }
    sources[source.sourceId] = source
}

fun Style.getSource(sourceId: String): Source? = sources[sourceId]
