package app.cache.time

/**
 * The cache reads the time as System.currentTimeMillis() + offsetMillis(); the app shifts it by
 * nothing, so every expiry, refresh and trim check uses the wall clock.
 */
object CacheClock {
    fun offsetMillis(): Long = 0L
}
