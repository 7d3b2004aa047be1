package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.time.TimeUtil

class PreloadDataHandler {
    fun handlerResponse(request: PreRequest, cacheEntry: CacheEntry, onReady: (CacheEntry) -> Unit) {
        cacheEntry.data = cacheEntry.source
        cacheEntry.source = null
        cacheEntry.priority = request.priority
        cacheEntry.requestType = request.type
        // Expiry is current server time plus maxAgaSec in milliseconds; the default 10 gives now
        // plus 10000 ms.
        cacheEntry.expiredTime = TimeUtil.preferredServerTimeInMills() + request.maxAgaSec * 1000
        request.handleResponse?.handle(cacheEntry)
       onReady(cacheEntry)
    }

}
