// Stand-in for Mapbox common (not served here): only what this app calls.
package com.mapbox.common

enum class Platform { ANDROID }
