/*
 * Sends a preload request through the IRequestApiService registered with Services and turns the
 * service's callback into a CacheEntry marked as coming from the network. Each outcome is also
 * reported to PreFetchMonitor with the time elapsed since the request began. Success gives a byte
 * entry that holds the response data as its source. Failure gives an entry carrying the service's
 * code and message.
 */
package com.calteno.open.prefetcher.kotlin.loader

import android.content.Context
import android.os.SystemClock
import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.prefetcher.kotlin.CacheEntry
import com.calteno.open.prefetcher.kotlin.ContentType
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.SourceType
import com.calteno.open.prefetcher.kotlin.export.Callback
import com.calteno.open.prefetcher.kotlin.export.IRequestApiService
import com.calteno.open.prefetcher.kotlin.export.Response

internal class ApiPreLoader : IPreLoader {
    override fun load(
        context: Context,
        task: PreRequest,
        callback: (CacheEntry) -> Unit
    ) {
        // elapsedRealtime is a monotonic clock, so the reported duration is unaffected by
        // wall-clock changes.
        var startTime = SystemClock.elapsedRealtime()
        // If no service is registered, the ?. on the next call skips the request entirely and
        // callback is never invoked.
        val requestService: IRequestApiService? = Services.get(IRequestApiService::class.java)
        // Null parameter values are dropped before the !! unwrap, so {a=1, b=null} becomes {a=1}.
        // Missing maps are passed as empty HashMaps.
        requestService?.request(
            task.url,
            task.params?.filterValues { it != null }?.mapValues { it.value!! } ?: HashMap(),
            task.headers ?: HashMap(),
            task.attrs ?: HashMap(),
            object : Callback {
                override fun onFail(resp: Response) {
                    PreFetchMonitor.preRequestStatus(
                        task.url,
                        false,
                        resp.code,
                        SystemClock.elapsedRealtime() - startTime
                    )
                    callback.invoke(
                        CacheEntry().apply {
                            this.code = resp.code
                            this.msg = resp.msg
                            this.data = resp.data.toByteArray()
                            this.sourceType = SourceType.NET
                        }
                    )
                }

                override fun onSuccess(resp: Response) {
                    callback.invoke(
                        CacheEntry.success().run {
                            this.contentType = ContentType.BYTE
                            this.source = resp.data.toByteArray()
                            this.sourceType = SourceType.NET
                            this
                        }
                    )
                    PreFetchMonitor.preRequestStatus(
                        task.url,
                        true,
                        resp.code,
                        SystemClock.elapsedRealtime() - startTime
                    )
                }
            })
    }
}
