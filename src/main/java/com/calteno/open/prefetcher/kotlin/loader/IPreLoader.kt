/*
 * Common contract for preloaders: load fetches a PreRequest's content and delivers a CacheEntry
 * through the callback.
 */
package com.calteno.open.prefetcher.kotlin.loader

import android.content.Context
import com.calteno.open.prefetcher.kotlin.CacheEntry
import com.calteno.open.prefetcher.kotlin.PreRequest

internal interface IPreLoader {
    fun load(context: Context, task: PreRequest, callback: (CacheEntry) -> Unit)
}
