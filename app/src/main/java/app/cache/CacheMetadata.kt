package app.cache

/**
 * The stored facts of one cache entry, as DbHandle loads them; a field is null until it is written.
 */
class CacheMetadata {
    var sentRequestMillis: Long? = null
    var receivedResponseMillis: Long? = null
    var vary: String? = null
    var contentLength: Long? = null
    var size: Long? = null
    var lastUsedMillis: Long? = null
    var expiresMillis: Long? = null
    var nextRefreshMillis: Long? = null
    var eTag: String? = null
}
