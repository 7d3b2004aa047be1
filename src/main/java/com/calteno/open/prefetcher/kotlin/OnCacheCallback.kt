package com.calteno.open.prefetcher.kotlin

/**
 * 缓存回调
 */
interface OnCacheCallback {

    /**
     * 数据加载成功回调
     */
    fun onReady(cacheEntry: CacheEntry?)
}
