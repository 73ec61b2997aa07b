package app.cache

import android.database.sqlite.SQLiteDatabase
import app.cache.header.ensureDirectory
import app.cache.header.getExpiresDate
import app.cache.header.getNextRefreshDate
import app.cache.header.headersContentLength
import app.cache.header.iterateSorted
import app.cache.time.CacheClock
import com.elnorex.tourismus.common.SingletonHolder
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okio.ByteString.Companion.encodeUtf8

/** Beyond this many bytes of heads and bodies, trimToSize drops the least recently used entries. */
private const val MAX_SIZE = 10L * 1024 * 1024

/**
 * The files and the database of the HTTP cache in one directory: per entry a head file (status line
 * and headers) and a body file, and one row in the database. One instance (the first directory asked
 * for wins), so every client shares its files, locks and trims.
 */
class DiskCache private constructor(private val directory: File) {

    companion object : SingletonHolder<DiskCache, File>(::DiskCache)

    init {
        directory.ensureDirectory()
    }

    val locks = KeyLocks()

    val database = CacheDatabase(File(directory, "cache.db"))

    @Volatile
    var lastTrimMillis = 0L
        private set

    /** The UI language is part of the key, because the JSON URLs carry none. */
    fun getKey(request: Request): String =
        "${request.method} ${request.url} ${request.header("Accept-Language")}".encodeUtf8().md5().hex()

    fun getHeadFile(key: String) = File(directory, "$key.head")

    fun getBodyFile(key: String) = File(directory, "$key.body")

    fun getCachedResponse(entry: HttpDiskCache, request: Request): Response {
        val (lines, body, length) = entry.openSnapshot()
        val headers = Headers.Builder().apply { lines.drop(1).forEach { add(it) } }.build()
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(lines.first().substringBefore(' ').toInt())
            .message(lines.first().substringAfter(' ', ""))
            .headers(headers)
            .body(CachedResponseBody(body, headers["Content-Type"], length))
            .sentRequestAtMillis(entry.getSentRequestMillis())
            .build()
    }

    /** Takes the new expiry, refresh time and validator of a 304 answer; the stored ones stay where it names none. */
    fun updateCacheHeaders(entry: HttpDiskCache, response: Response) {
        val stored = getCachedResponse(entry, response.request)
        stored.close()
        val merged = stored.newBuilder().headers(stored.headers.newBuilder().apply {
            response.headers.names().forEach { set(it, response.headers[it]!!) }
        }.build()).build()
        response.close()
        entry.updateValidity(merged.getExpiresDate(), merged.getNextRefreshDate(), merged.header("ETag"))
    }

    fun getNotModifiedResponse(entry: HttpDiskCache, request: Request): Response = getCachedResponse(entry, request)

    /** Writes the answer to disk and returns it with its body read back from there. */
    fun storeResponse(entry: HttpDiskCache, response: Response): Response {
        val head = "${response.code} ${response.message}\r\n" + response.headers.iterateSorted().joinToString("") { it.toHeaderLine() }
        val vary = response.header("Vary")
        val contentLength = response.headersContentLength().takeIf { it >= 0 }
        val body = response.body!!.byteStream()
        entry.insertEntry(response.sentRequestAtMillis, response.receivedResponseAtMillis, vary, contentLength)
        entry.writeResponse(head, body, response.sentRequestAtMillis, response.receivedResponseAtMillis, vary, contentLength)
        entry.updateValidity(response.getExpiresDate(), response.getNextRefreshDate(), response.header("ETag"))
        val (_, stored, length) = entry.openSnapshot()
        return response.newBuilder().body(CachedResponseBody(stored, response.header("Content-Type"), length)).build()
    }

    /** Drops the least recently used entries until the cache fits MAX_SIZE. */
    fun trimToSize() {
        lastTrimMillis = System.currentTimeMillis() + CacheClock.offsetMillis()
        database.handle().use { handle ->
            val entries = handle.entriesByLastUse()
            var size = entries.sumOf { it.second }
            for ((key, entrySize) in entries) {
                if (size <= MAX_SIZE) break
                locks.getLock(key).withLock {
                    getHeadFile(key).delete()
                    getBodyFile(key).delete()
                    handle.delete(key)
                }
                size -= entrySize
            }
        }
    }

    /** One lock per key, so requests for the same entry run one after another. */
    class KeyLocks {
        private val locks = HashMap<String, Lock>()

        @Synchronized
        fun getLock(key: String): Lock = locks.getOrPut(key) { ReentrantLock() }
    }

    /** The database file, opened once; each handle() holds it open until the handle is closed. */
    class CacheDatabase(file: File) {
        private val db = SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL(
                "CREATE TABLE IF NOT EXISTS entries (tag TEXT PRIMARY KEY, sentRequestMillis INTEGER, " +
                        "receivedResponseMillis INTEGER, vary TEXT, contentLength INTEGER, size INTEGER, " +
                        "lastUsedMillis INTEGER, expiresMillis INTEGER, nextRefreshMillis INTEGER, eTag TEXT)"
            )
        }

        fun handle() = DbHandle(db)
    }
}
