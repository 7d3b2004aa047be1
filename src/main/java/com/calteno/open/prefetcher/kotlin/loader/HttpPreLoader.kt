/*
 * Preloads URLs through the shared OkHttp client and its HTTP cache, and reads them back from that
 * cache without touching the network. load tags each request with the task's max age, which
 * NetCacheInterceptor turns into the response Cache-Control that the cache obeys. Attrs can force
 * revalidation or a network fetch. Both paths go through buildCacheEntry, which restores the
 * server's own Cache-Control for the caller. loadFromCache is synchronous and yields a streaming
 * entry, while load is asynchronous and yields a byte entry.
 */
package com.calteno.open.prefetcher.kotlin.loader

import android.content.Context
import android.text.TextUtils
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.net.NetworkUtil
import com.calteno.open.foundation.utils.time.TimeUtil
import com.calteno.open.prefetcher.kotlin.CacheEntry
import com.calteno.open.prefetcher.kotlin.ContentType
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor
import com.calteno.open.prefetcher.kotlin.PreRequest
import com.calteno.open.prefetcher.kotlin.PreResponse
import com.calteno.open.prefetcher.kotlin.SourceType
import com.calteno.open.prefetcher.kotlin.TargetRequest
import com.calteno.open.prefetcher.kotlin.manifest.ManifestCache
import com.calteno.open.rlog.RLog
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Request
import okhttp3.Response

internal class HttpPreLoader : IPreLoader {
    /**
     * Built once per loader. Under only-if-cached, OkHttp answers with a synthetic 504
     * (CACHE_NOT_FOUND) instead of going to the network when the cache cannot answer.
     */
    private val onlyCache by lazy {
        CacheControl.Builder().onlyIfCached().build()
    }

    companion object {
        const val CACHE_NOT_FOUND = 504
        /**
         * Code given to callbacks when the call fails with an IOException, because there is no
         * HTTP status to report.
         */
        const val HTTP_FAIL = "-1"
        const val SUCCESS = "200"
    }

    private fun buildCacheEntry(response: Response, isStream: Boolean): CacheEntry {
        // Restore the server's original Cache-Control header saved by NetCacheInterceptor
        val newHeaders = response.headers().newBuilder()
        val originCacheControl = response.header("Origin-Cache-Control")
        // This is read before the headers are rewritten, so it is the interceptor's max age from
        // the tag. For example, a tag of 300 gives 300 even if the server sent no-store.
        val responseMaxAge = response.cacheControl().maxAgeSeconds()
        // The interceptor stores an empty origin when the server sent none, so in that case the
        // entry ends up with no Cache-Control at all.
        if (TextUtils.isEmpty(originCacheControl)) {
            newHeaders.removeAll("Cache-Control")
        } else {
            newHeaders.set("Cache-Control", originCacheControl)
        }
        newHeaders.removeAll("Origin-Cache-Control")
        val targetHttpItem = CacheEntry.success().apply {
            this.configMaxAge = responseMaxAge
        }

        // A stream leaves the body open for the caller to read and close, while bytes() reads the
        // whole body and closes it.
        if (isStream) {
            targetHttpItem.contentType = ContentType.STREAM
            targetHttpItem.stream = response.body()?.byteStream()
        } else {
            targetHttpItem.contentType = ContentType.BYTE
            targetHttpItem.data = response.body()?.bytes()
        }
        targetHttpItem.header = newHeaders.build().toMultimap()
        // No network response means OkHttp served the response from the cache alone.
        targetHttpItem.sourceType = if (response.networkResponse() == null) {
            SourceType.LOCAL
        } else {
            SourceType.NET
        }
        return targetHttpItem
    }

    override fun load(context: Context, task: PreRequest, callback: (CacheEntry) -> Unit) {
        val request = Request.Builder()
            .url(task.url)
            .tag(Int::class.javaObjectType, task.maxAgaSec)
        task.attrs?.let {
            if (it["check_modify"] == "1") {
                // Removing the flag from the task's own attrs makes the forced revalidation apply
                // to this load only.
                task.attrs?.remove("check_modify")
                request.cacheControl(
                    CacheControl.Builder().maxAge(0, TimeUnit.SECONDS).build()
                )
            }
        }
        // This runs after check_modify, so when both flags are set it replaces the max-age=0
        // header and forces the network.
        if (task.attrs?.get("force_network") == "1") request.cacheControl(CacheControl.FORCE_NETWORK)

        val target = request.build()
        OkHttpFactory.obtainClient().newCall(target).enqueue(
            object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    callback.invoke(CacheEntry().apply {
                        this.code = HTTP_FAIL
                        this.msg = e.message
                        this.sourceType = SourceType.NET
                    })
                    RLog.e("prefetch", "okhttp", "${task.url} http load exception:${e.message}")
                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    if (response.isSuccessful && response.body() != null) {
                        RLog.i(
                            "prefetch",
                            "okhttp",
                            "${task.url} http load success:cache:${response.cacheResponse() != null} net:${response.networkResponse()?.code() ?: "null"}"
                        )
                        callback.invoke(buildCacheEntry(response, false))
                        // Timing is reported only when the network was used, so pure cache hits
                        // are not reported.
                        response.networkResponse()?.run {
                            PreFetchMonitor.preRequestStatus(
                                task.url,
                                true,
                                this.code().toString(),
                                TimeUtil.preferredServerTimeInMills() - this.sentRequestAtMillis()
                            )
                        }
                    } else {
                        RLog.e(
                            "prefetch",
                            "okhttp",
                            "${task.url} http load fail:${response.code()} ${response.message()}"
                        )
                        callback.invoke(CacheEntry().apply {
                            this.code = response.code().toString()
                            this.msg = response.message()
                            this.sourceType = SourceType.NET
                        })
                        // The request is removed only while the device reports a connection.
                        if (NetworkUtil.isNetworkConnected())
                            OkHttpFactory.removeRequest(target.url().toString())
                        PreFetchMonitor.preRequestStatus(
                            task.url,
                            false,
                            response.code().toString(),
                            TimeUtil.preferredServerTimeInMills() - response.sentRequestAtMillis()
                        )
                    }
                }
            })
    }

    fun loadFromCache(task: TargetRequest): PreResponse? {
        val request = Request.Builder().url(task.httpPathWithoutQuery)
            .cacheControl(onlyCache)
            .build()
        // This blocks the calling thread, and only-if-cached keeps the call off the network.
        val response = OkHttpFactory.obtainClient().newCall(request).execute()

        // A network response here means the cache-only rule was bypassed, which is reported as an
        // alarm and asserted against.
        if (response.networkResponse() != null) {
            PreFetchMonitor.alarm("send request when get", task.url)
            AssertUtil.fail("can not send request!")
        }

        // The returned entry holds a stream, so whoever consumes the PreResponse must close the
        // body.
        if (response.isSuccessful && response.cacheResponse() != null && response.body() != null) {
            return PreResponse(task).apply {
                this.cacheEntry = buildCacheEntry(response, true)
            }
        }

        // A 504 under only-if-cached means nothing usable is cached for this URL, so the manifest
        // marks the resource as not ready.
        if (response.code() == CACHE_NOT_FOUND) {
            ManifestCache.setPrefetchResBeanReady(task.url, false)
        }
        return null
    }

}
