/*
 * Wraps a callback and hands it a clone of each cache entry. A null entry raises an alarm and
 * still reaches the callback as null.
 */
package com.calteno.open.prefetcher.kotlin

/**
 *@Description : 使用预请求缓存，克隆数据，防止篡改
 */
class UseCacheCallback(val callback: OnCacheCallback) : OnCacheCallback {
    override fun onReady(cacheEntry: CacheEntry?) {
        var copyCache = if (cacheEntry != null) cacheEntry.clone() else null
        if (copyCache == null) {
            PreFetchMonitor.alarm("h5_pref_cache_null", "")
        }
        callback.onReady(copyCache)
    }
}
