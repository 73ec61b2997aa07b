/*
 * Wraps a stored body stream as an OkHttp ResponseBody, reporting the given length and parsing the
 * stored content-type string.
 */
package app.cache

import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.source

class CachedResponseBody(
    bodyInputStream: InputStream,
    private val contentType: String?,
    private val contentLength: Long
) : ResponseBody() {

    /**
     * Built once, so every source() call returns the same buffered source over the stream.
     */
    private val source = bodyInputStream.source().buffer()

    override fun contentLength(): Long = contentLength

    override fun contentType() = contentType?.toMediaTypeOrNull()

    override fun source(): BufferedSource = source

}
