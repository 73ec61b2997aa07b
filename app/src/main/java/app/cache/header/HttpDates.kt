/*
 * Reads expiry and next-refresh times from response headers as epoch millis, trying a standard
 * header first and then vendor-specific ones in a fixed order.
 */
package app.cache.header

import app.cache.time.CacheClock
import okhttp3.Response

fun Response.getExpiresDate(): Long? {
    var date = header("Expires")?.parseHttpDate()?.time

    if (date == null) {
        date = header("X-Best-Before")?.parseHttpDate()?.time
    }

    if (date == null) {
        date = header("X-Amz-Meta-Best-Before")?.parseHttpDate()?.time
    }

    if (date == null) {
        date = header("X-MS-Meta-Bestbefore")?.parseHttpDate()?.time
    }

    if (date != null) {
        return date
    }

    val maxAge = cacheControl.maxAgeSeconds

    // Without any expiry header, a positive max-age counts from now; for example, max-age 60 gives
    // now plus 60000 ms.
    if (maxAge > 0) {
        return System.currentTimeMillis() + CacheClock.offsetMillis() + maxAge * 1000L
    }

    return null
}

fun Response.getNextRefreshDate(): Long? {
    val nextRefresh = header("X-Next-Refresh")

    var date = nextRefresh?.parseHttpDate()?.time

    if (date == null) {
        date = header("X-Amz-Meta-Next-Refresh")?.parseHttpDate()?.time
    }

    if (date != null) {
        return date
    }

    // Null when none of the three refresh headers parses.
    return header("X-MS-Meta-Nextrefresh")?.parseHttpDate()?.time
}
