// Stand-in for Mapbox common (not served here): only what this app calls.
package com.mapbox.common

import android.content.Context

/** Made once at app start (MapboxSDKCommonInitializer); keeps the application context. */
class MapboxSDKCommon(context: Context) {
    init {
        Companion.context = context.applicationContext ?: context
    }

    companion object {
        lateinit var context: Context
            private set
    }
}
