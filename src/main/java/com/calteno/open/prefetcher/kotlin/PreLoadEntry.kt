/*
 * Forwards preload requests to the IPreloadEntry service if one is registered, and does nothing
 * otherwise.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.prefetcher.kotlin.export.IPreloadEntry
import java.util.HashMap

object PreLoadEntry {

    /**
     * 预加载
     */
    @JvmOverloads
    fun preload(source: String, map: Map<String, String> = HashMap()) {
        Services.get(IPreloadEntry::class.java)?.preload(source, map)
    }
}
