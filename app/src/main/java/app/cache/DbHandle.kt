/*
 * Wraps the shared cache database for one user. init takes a reference and close gives it back.
 * load reads a row by tag, and insert starts or replaces it. touch, update and updateValidity
 * change columns of a row that must already exist, because an UPDATE that matches no tag changes
 * nothing. entriesByLastUse and delete serve trimming.
 */
package app.cache

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.Closeable

/**
 * One user's hold on the cache database: the database stays open while any handle is unclosed.
 * Every statement takes its values as parameters.
 */
class DbHandle(private val db: SQLiteDatabase) : Closeable {

    init {
        // Counted once per handle, so close must run exactly once to balance it.
        db.acquireReference()
    }

    /** An unknown tag gives an empty CacheMetadata. */
    fun load(tag: String): CacheMetadata {
        val metadata = CacheMetadata()
        db.rawQuery(
            "SELECT sentRequestMillis, receivedResponseMillis, vary, contentLength, size, lastUsedMillis, " +
                    "expiresMillis, nextRefreshMillis, eTag FROM entries WHERE tag = ?",
            arrayOf(tag)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                // The indices follow the order of the SELECT list above, so reordering or adding a
                // column there means renumbering these reads.
                metadata.sentRequestMillis = cursor.longOrNull(0)
                metadata.receivedResponseMillis = cursor.longOrNull(1)
                metadata.vary = cursor.getString(2)
                metadata.contentLength = cursor.longOrNull(3)
                metadata.size = cursor.longOrNull(4)
                metadata.lastUsedMillis = cursor.longOrNull(5)
                metadata.expiresMillis = cursor.longOrNull(6)
                metadata.nextRefreshMillis = cursor.longOrNull(7)
                metadata.eTag = cursor.getString(8)
            }
        }
        return metadata
    }

    /** Starts the row of a new response; whatever the tag held before is replaced. */
    fun insert(tag: String, sentRequestMillis: Long, receivedResponseMillis: Long, vary: String?, contentLength: Long?, lastUsedMillis: Long) {
        // With tag as the primary key, REPLACE deletes the old row. So size, expiresMillis,
        // nextRefreshMillis and eTag, which are not listed here, start as NULL until update and
        // updateValidity fill them.
        db.execSQL(
            "INSERT OR REPLACE INTO entries (tag, sentRequestMillis, receivedResponseMillis, vary, contentLength, lastUsedMillis) " +
                    "VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf(tag, sentRequestMillis, receivedResponseMillis, vary, contentLength, lastUsedMillis)
        )
    }

    fun touch(tag: String, lastUsedMillis: Long) {
        db.execSQL("UPDATE entries SET lastUsedMillis = ? WHERE tag = ?", arrayOf(lastUsedMillis, tag))
    }

    /**
     * Unlike insert, this also writes size, the value entriesByLastUse sums; a row never updated
     * counts as 0 bytes there.
     */
    fun update(tag: String, sentRequestMillis: Long, receivedResponseMillis: Long, vary: String?, contentLength: Long?, size: Long, lastUsedMillis: Long) {
        db.execSQL(
            "UPDATE entries SET sentRequestMillis = ?, receivedResponseMillis = ?, vary = ?, contentLength = ?, size = ?, " +
                    "lastUsedMillis = ? WHERE tag = ?",
            arrayOf(sentRequestMillis, receivedResponseMillis, vary, contentLength, size, lastUsedMillis, tag)
        )
    }

    /** The times of the response headers that isExpired and isWithinRefreshWindow read, and its validator. */
    fun updateValidity(tag: String, expiresMillis: Long?, nextRefreshMillis: Long?, eTag: String?) {
        // A null argument stores NULL, clearing the earlier value instead of keeping it.
        db.execSQL(
            "UPDATE entries SET expiresMillis = ?, nextRefreshMillis = ?, eTag = ? WHERE tag = ?",
            arrayOf(expiresMillis, nextRefreshMillis, eTag, tag)
        )
    }

    /** Tags and sizes, least recently used first. */
    fun entriesByLastUse(): List<Pair<String, Long>> =
        db.rawQuery("SELECT tag, size FROM entries ORDER BY lastUsedMillis ASC", null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) to (cursor.longOrNull(1) ?: 0L) else null }.toList()
        }

    fun delete(tag: String) {
        db.execSQL("DELETE FROM entries WHERE tag = ?", arrayOf(tag))
    }

    override fun close() {
        db.releaseReference()
    }

    /**
     * Checked first so a NULL column comes back as null rather than as whatever number getLong
     * would give.
     */
    private fun Cursor.longOrNull(column: Int): Long? = if (isNull(column)) null else getLong(column)
}
