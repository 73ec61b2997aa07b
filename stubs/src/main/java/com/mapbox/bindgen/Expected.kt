// Stand-in for the Mapbox Maps SDK v10 (not served here): only what this app calls.
package com.mapbox.bindgen

/** Either a value or an error. */
class Expected<E, V> internal constructor(val error: E?, val value: V?)
