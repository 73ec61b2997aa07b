/*
 * Serves HTTP requests through an OkHttp interceptor backed by a disk cache. For each request it
 * picks one of four paths: return a cached copy, revalidate with a conditional request, fetch
 * plainly, or build a synthetic 504. For cacheable methods, intercept derives a key and holds that
 * key's lock through the whole decision. It also opens an HttpDiskCache entry, which `use` closes
 * on every return or throw. Storable 2xx responses are written through the cache. A background
 * trim starts once the last trim is more than a minute old.
 */
package app.cache

import android.content.Context
import android.os.Environment
import app.cache.time.CacheClock
import app.cache.header.HttpDate
import app.cache.header.isCacheableMethod
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date
import kotlin.concurrent.withLock
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.EMPTY_RESPONSE

class CacheInterceptor(context: Context) : Interceptor {

    private val cache: DiskCache = let {
        var cacheDir = context.externalCacheDir
        // External storage is used only when it has a cache dir that is writable and mounted;
        // otherwise the internal cache dir is used.
        if (
            cacheDir == null
            || cacheDir.canWrite() == false
            || Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED
        ) {
            cacheDir = context.cacheDir
        }

        DiskCache[File(cacheDir, "net")]
    }

    /** Returns true if an HTTP code represents an error status other than 401. */
    private fun isErrorStatus(code: Int) = code != 401 && code in 400..599

    /** Constructs a response for an unsatisfiable request (HTTP 504 error). */
    private fun createOfflineResponse(chain: Interceptor.Chain) = Response.Builder()
        .request(chain.request())
        .protocol(Protocol.HTTP_1_1)
        .code(504)
        .message("Unsatisfiable Request (only-if-cached)")
        .body(EMPTY_RESPONSE)
        .sentRequestAtMillis(-1L)
        .receivedResponseAtMillis(System.currentTimeMillis() + CacheClock.offsetMillis())
        .build()

    /** Returns true if the received response should be stored in the cache. */
    private fun isStorable(request: Request, response: Response): Boolean {
        val code = response.code

        // Only 2xx responses qualify, and no-store on either side or no-cache on the response
        // blocks storing; for example, a 304 or a 404 is never stored.
        return code in 200..299
                && !request.cacheControl.noStore
                && !response.cacheControl.noStore
                && !response.cacheControl.noCache
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Non-cacheable methods skip the key, the lock and the entry entirely.
        if (!request.isCacheableMethod) {
            return chain.proceed(request)
        }

        val key = cache.getKey(request)
        var response: Response

        // Per-key locking serializes concurrent requests for the same key; the early returns
        // inside still release it, because withLock unlocks in a finally.
        cache.locks.getLock(key).withLock {
            HttpDiskCache(
                key,
                cache.getHeadFile(key),
                cache.getBodyFile(key),
                cache.database.handle()
            ).use { entry ->
                //只使用缓存
                if (request.cacheControl.onlyIfCached) {
                    // only-if-cached never touches the network: a usable entry is served,
                    // otherwise the caller gets the synthetic 504.
                    return if (entry.isUsable()) {
                        cache.getCachedResponse(entry, request)
                    } else {
                        createOfflineResponse(chain)
                    }
                }

                // The touch is skipped for only-if-cached requests, because they returned above.
                entry.touch()

                // Check for sufficiently fresh cache response.
                var allowContentChange = true
                var refreshOnError = false
                var finalRequest = request

                // A no-cache request always goes to the network, and because no validator is sent,
                // a 304 is not treated as a revalidation.
                if (request.cacheControl.noCache) {
                    // Skip cache.
                    allowContentChange = false
                } else if (entry.isWithinRefreshWindow()) {
                    // In the refresh window the network is tried first, but the cached copy stays
                    // available as a fallback on failure.
                    refreshOnError = true
                    allowContentChange = false
                } else if (entry.isExpired() == false) {
                    return cache.getCachedResponse(
                        entry,
                        request
                    )
                } else {
                    // Add request headers for conditional GET.
                    val eTag = entry.getETag()

                    // An ETag takes precedence; the date validator is used only when no ETag is
                    // stored.
                    if (eTag != null) {
                        finalRequest = request.newBuilder()
                            .addHeader("If-None-Match", eTag)
                            .build()
                    } else {
                        val lastModified = entry.getSentRequestMillis()

                        // A value of zero or less means no usable timestamp, so the request goes
                        // out unconditionally.
                        if (lastModified > 0) {
                            finalRequest = request.newBuilder()
                                .addHeader(
                                    "If-Modified-Since",
                                    HttpDate.format(Date(lastModified))
                                )
                                .build()
                        } else {
                            allowContentChange = false
                        }
                    }
                }

                // Fetch from network.
                var networkResponse: Response? = null
                var isStale = false

                try {
                    networkResponse = chain.proceed(finalRequest)
                } catch (e: IOException) {
                    // An IOException is swallowed only when a refresh-window entry can still be
                    // served; in every other case it propagates to the caller.
                    if (refreshOnError && entry.isUsable()) {
                        isStale = true
                    } else {
                        throw e
                    }
                }

                // Use cached entry in case of an error status.
                if (!isStale && refreshOnError && isErrorStatus(networkResponse!!.code)) {
                    // The error body is closed before the cached copy is served. For example, a
                    // 503 in the refresh window yields the cached response, while a 401 passes
                    // through because isErrorStatus excludes it.
                    networkResponse.close()
                    isStale = true
                }

                // Use the cached response.
                if (isStale) {
                    response = cache.getCachedResponse(
                        entry,
                        request
                    )
                    return response
                }

                // Handle an unmodified entry after a conditional GET.
                if (allowContentChange && networkResponse!!.code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // A 304 counts as "unmodified" only when a validator header was actually sent;
                    // the stored headers are refreshed from it first.
                    cache.updateCacheHeaders(entry, networkResponse)

                    response = cache.getNotModifiedResponse(
                        entry,
                        request
                    )
                    return response
                }

                // Cache the response.
                response = networkResponse!!
                if (isStorable(request, networkResponse)) {
                    response = cache.storeResponse(entry, networkResponse)
                }

                // The trim runs on GlobalScope, off the calling thread, after the response has
                // been stored.
                GlobalScope.launch {
                    val time = CacheClock.offsetMillis()
                    // For example, with an adjusted time of 170000, a lastTrimMillis of 100000 is
                    // below 110000, so the trim runs.
                    if (cache.lastTrimMillis < time + System.currentTimeMillis() - 60000) {
                        cache.trimToSize() //在一定的时间之后运行清理
                    }
                }

                return response
            }
        }
    }
}
