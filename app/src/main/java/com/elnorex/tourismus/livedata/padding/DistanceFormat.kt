/*
 * Formats the distance between two locations, or returns the fallback text when either location is
 * null.
 */
package com.elnorex.tourismus.livedata.padding

import android.location.Location
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.roundToInt

fun formatDistance(lastLocation: Location?, targetLocation: Location?, distanceNotAvailableText: String) : String {
    val distanceMeters: Float? = if (targetLocation != null) lastLocation?.distanceTo(targetLocation) else null

    return distanceMeters?.let {
        // Below 1000 m it shows whole meters; otherwise it shows kilometers with one decimal, e.g.
        // 1234.5 m gives 1.2 km.
        if (it in 0.0f..999.99f) {
            "${it.roundToInt()} m"
        } else {
            "${BigDecimal((distanceMeters / 1000).toString()).setScale(1, RoundingMode.HALF_EVEN)} km"
        }
    } ?: distanceNotAvailableText
}
