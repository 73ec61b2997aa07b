/*
 * Helpers over OkHttp requests, responses and headers that decide whether a response carries a
 * body and which methods may be cached, and that list headers as HeaderField pairs.
 */
package app.cache.header

import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response

fun Response.promisesBody(): Boolean {
    if (this.request.method == "HEAD") {
        return false
    }
    val code = this.code
    // Informational, 204 and 304 responses have no body unless a Content-Length or chunked
    // Transfer-Encoding says otherwise.
    if ((code in 100..199 || code == 204 || code == 304) && this.headersContentLength() == -1L && !"chunked".equals(this.header("Transfer-Encoding"), ignoreCase = true)) {
        return false
    }
    return true
}

fun Response.headersContentLength(): Long {
    // A missing or non-numeric Content-Length yields -1.
    return this.header("Content-Length")?.toLongOrDefault(-1L) ?: -1L
}

private fun String.toLongOrDefault(default: Long): Long {
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        default
    }
}

val Request.isCacheableMethod: Boolean
    get() = this.method == "GET" || this.method == "HEAD"

fun Headers.asList(): List<HeaderField> =
    this.toMultimap().flatMap { entry -> entry.value.map { value -> HeaderField(entry.key, value) } }

fun Headers.iterateSorted(): Iterable<HeaderField> =
    names().sortedWith(String.CASE_INSENSITIVE_ORDER).flatMap { name ->
        val values = this.values(name).sorted()

        values.map { HeaderField(name, it) }
    }
