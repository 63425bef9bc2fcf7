/*
 * Keyed bitmap memory cache: lookup, checking whether a bitmap is held, storing with a sampled
 * flag and size, and level-based trimming.
 */
package request

import android.graphics.Bitmap
import tv.melsadex.coil.memory.MemoryCache

internal interface MemoryCacheStore {
    operator fun get(key: MemoryCache.Key): BitmapMemoryCache.Value?
    operator fun contains(bitmap: Bitmap): Boolean
    operator fun set(key: MemoryCache.Key, bitmap: Bitmap, isSampled: Boolean, size: Int)
    fun trimMemory(level: Int)
}
