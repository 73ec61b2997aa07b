// Stand-in for Mapbox common (not served here): only what this app calls.
package com.mapbox.common

/** What Mapbox is told about the device and the app. */
class SystemInformation(
    val platform: Platform,
    val platformName: String,
    val platformVersion: String,
    val applicationName: String,
    val applicationIdentifier: String,
    val applicationVersion: String,
    val device: String,
    val filesDirectory: String,
    val isRealDevice: Boolean,
    val accessToken: String?,
    val cacheDirectory: String,
)
