/*
 * Keeps one cached request/response pair on disk: the head text and the body in two files, with
 * timestamps, size, validators and freshness in a database record reached through dbHandle under
 * cacheTag. Each setter updates the in-memory record and the database together. "Now" is always
 * the system clock plus CacheClock's offset. writeResponse stores the files and metadata,
 * openSnapshot reads them back, and isUsable, isExpired and isWithinRefreshWindow judge the record
 * against now.
 */
package app.cache

import app.cache.time.CacheClock
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Disk based http cache for a single request/response pair
 */
class HttpDiskCache(
        private val cacheTag: String,
        private val headCacheFile: File,
        private val bodyCacheFile: File,
        private val dbHandle: DbHandle
) : Closeable {
    companion object {
        /**
         * A one-byte charset, so each byte of a header line round-trips unchanged.
         */
        private val HEADER_CHARSET = Charset.forName("ISO-8859-1")
    }

    /**
     * Loaded from the database on first access rather than at construction.
     */
    private val metadata: CacheMetadata by lazy { dbHandle.load(cacheTag) }

    fun insertEntry(sentRequestMillis: Long, receivedResponseMillis: Long, vary: String?, contentLength: Long?) {
        metadata.sentRequestMillis = sentRequestMillis
        metadata.receivedResponseMillis = receivedResponseMillis
        metadata.vary = vary
        metadata.contentLength = contentLength
        val lastUsed = System.currentTimeMillis() + CacheClock.offsetMillis()
        metadata.lastUsedMillis = lastUsed
        dbHandle.insert(cacheTag, sentRequestMillis, receivedResponseMillis, vary, contentLength, lastUsed)
    }

    fun touch() {
        val lastUsed = System.currentTimeMillis() + CacheClock.offsetMillis()
        metadata.lastUsedMillis = lastUsed
        dbHandle.touch(cacheTag, lastUsed)
    }

    fun getETag() = metadata.eTag

    /** Writes what the response headers say about freshness and its validator, so isExpired and isWithinRefreshWindow read them. */
    fun updateValidity(expiresMillis: Long?, nextRefreshMillis: Long?, eTag: String?) {
        metadata.expiresMillis = expiresMillis
        metadata.nextRefreshMillis = nextRefreshMillis
        metadata.eTag = eTag
        dbHandle.updateValidity(cacheTag, expiresMillis, nextRefreshMillis, eTag)
    }

    /**
     * -1 when the record has no send time.
     */
    fun getSentRequestMillis(): Long = metadata.sentRequestMillis ?: -1

    /**
     * Usable only when the entry has not expired and both files are still on disk.
     */
    fun isUsable() = !isExpired() && headCacheFile.exists() && bodyCacheFile.exists()

    fun isExpired(): Boolean {
        // A missing expiry counts as 0, so an entry without one is always expired.
        return (metadata.expiresMillis ?: 0) < (System.currentTimeMillis() + CacheClock.offsetMillis())
    }

    fun isWithinRefreshWindow(): Boolean {
        val nextRefreshMillis = metadata.nextRefreshMillis ?: return false
        val expiresMillis = metadata.expiresMillis ?: return false

        // next refresh set and already reached, but before max cache time
        val now = System.currentTimeMillis() + CacheClock.offsetMillis()
        // Example: nextRefresh 500 and expires 900 give true at now 600; now 400 or 950, or a
        // nextRefresh of 0 or below, give false.
        return (1..now).contains(nextRefreshMillis) && now < expiresMillis
    }

    fun writeResponse(head: String, body: InputStream, sentRequestMillis: Long, receivedResponseMillis: Long, vary: String?, contentLength: Long?) {
        try {
            headCacheFile.writeText(head, HEADER_CHARSET)

            bodyCacheFile.outputStream().use { outputStream ->
                body.copyTo(outputStream)
            }
            body.close()
            // The stored size covers both files, header text included.
            val totalSize = headCacheFile.length() + bodyCacheFile.length()

            metadata.sentRequestMillis = sentRequestMillis
            metadata.receivedResponseMillis = receivedResponseMillis
            metadata.vary = vary
            metadata.contentLength = contentLength
            metadata.size = totalSize
            val lastUsed = System.currentTimeMillis() + CacheClock.offsetMillis()
            metadata.lastUsedMillis = lastUsed
            dbHandle.update(cacheTag, sentRequestMillis, receivedResponseMillis, vary, contentLength, totalSize, lastUsed)
        } catch (e: IOException) {
            body.close()
            headCacheFile.delete()
            bodyCacheFile.delete()
            throw e
        }

    }

    /**
     * @return A triple containing the headers as lines, an InputStream with the response body and the content length
     */
    fun openSnapshot(): Triple<List<String>, InputStream, Long> {
        // The returned body stream is left open for the caller to close.
        val headers = headCacheFile.readLines(HEADER_CHARSET)
        val inputStream = bodyCacheFile.inputStream()
        val lengthOfFile = bodyCacheFile.length()

        return Triple(headers, inputStream, lengthOfFile)
    }

    override fun close() {
        dbHandle.close()
    }

}
