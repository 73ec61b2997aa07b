// Stand-in for the Mapbox Maps SDK v10 (not served here, and no renderer is rebuilt): only what
// this app calls.
package com.mapbox.maps.extension.style.layers.properties.generated

enum class Visibility { VISIBLE, NONE }

/** Which part of the icon sits on the feature's point. */
enum class IconAnchor { CENTER, BOTTOM }
