package app.cache.time

/**
 * The cache reads the time as System.currentTimeMillis() + offsetMillis(), so shifting the offset
 * moves every expiry, refresh and trim check of the cache at once. The app leaves it at 0.
 */
object CacheClock {
    @Volatile
    var offset: Long = 0L

    fun offsetMillis(): Long = offset
}
