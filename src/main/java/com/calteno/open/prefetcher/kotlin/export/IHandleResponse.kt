/*
 * Declares a hook that hands a CacheEntry to the app for handling.
 */
package com.calteno.open.prefetcher.kotlin.export

import com.calteno.open.prefetcher.kotlin.CacheEntry

/**
 * 扩展点：由应用侧实现，处理缓存的响应
 */
interface IHandleResponse {

    fun handle(cacheEntry: CacheEntry)
}
