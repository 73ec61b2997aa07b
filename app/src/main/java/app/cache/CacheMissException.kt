/*
 * Raised as an IOException when a cache-only request finds nothing stored for its URL.
 */
package app.cache

import java.io.IOException

class CacheMissException(url: String) : IOException("Cache-only request, but no cached resource was found for $url")
