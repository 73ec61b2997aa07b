/*
 * Holds bitmaps in one shared in-memory LRU cache keyed by string, with sizes counted in
 * kilobytes.
 */
package bitmap.cache

import android.graphics.Bitmap
import android.util.LruCache
import kotlin.math.min

open class BitmapCache {

    /**
     * An eighth of the heap limit in KB, capped at 10240; for example, a 256 MB heap gives 32768,
     * so the cap wins.
     */
    private val maxSize =
        min((Runtime.getRuntime().maxMemory() / 1024 / 8).toInt(), 10 * 1024)

    private val memoryCache = object : LruCache<String, Bitmap>(maxSize) {
        // Sizes are in KB to match maxSize.
        override fun sizeOf(key: String, bitmap: Bitmap) = bitmap.byteCount / 1024
    }

    fun getBitmap(key: String): Bitmap? {
        return memoryCache[key]
    }

    fun putBitmap(key: String, bitmap: Bitmap) {
        memoryCache.put(key, bitmap)
    }

    companion object {
        val instance = BitmapCache()
    }
}
