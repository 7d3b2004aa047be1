/*
 * Loads a bundled asset named by the request URL, or reuses the request's valid cached entry, and
 * delivers it synchronously as a successful byte entry.
 */
package com.calteno.open.prefetcher.kotlin.loader

import android.content.Context
import com.calteno.open.prefetcher.kotlin.CacheEntry
import com.calteno.open.prefetcher.kotlin.ContentType
import com.calteno.open.prefetcher.kotlin.PreRequest

internal class AssetPreLoader : IPreLoader {
    override fun load(context: Context, task: PreRequest, callback: (CacheEntry) -> Unit) {
        callback.invoke(kotlin.run {
            // A valid cached entry wins over reading the asset again
            val bytes = if (task.cacheEntry?.isValid() == true) {
                task.cacheEntry?.data
            } else {
                // Reads on the calling thread, and use closes the stream even if reading throws. A
                // missing asset throws instead of reaching the callback.
                context.resources.assets.open(task.url).use { it.readBytes() }
            }
            CacheEntry.success().apply {
                this.source = bytes
                this.contentType = ContentType.BYTE
            }
        })
    }
}
