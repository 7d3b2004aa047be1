/*
 * Queues prefetch requests, runs each one on a background thread through the loader registered for
 * its type, and hands the cached results to later page loads. addRequest skips HTTP requests from
 * the shared queue and merges other duplicates under the instance lock before loading.
 * onCacheLoaded processes each loaded entry, notifies the request and its listeners, and trims the
 * queue when it grows past the configured size. takePreRequest serves HTTP targets from the HTTP
 * loader's cache and other targets from a matching queued request. onRequestTaken then either
 * schedules a refresh (HTTP) or drops the entry (API), and clean trims the queue by memory level.
 */
package com.calteno.open.prefetcher.kotlin

import android.os.SystemClock
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.prefetcher.kotlin.export.ConfigEnv
import com.calteno.open.prefetcher.kotlin.loader.ApiPreLoader
import com.calteno.open.prefetcher.kotlin.loader.AssetPreLoader
import com.calteno.open.prefetcher.kotlin.loader.HttpPreLoader
import com.calteno.open.prefetcher.kotlin.loader.IPreLoader
import com.calteno.open.prefetcher.kotlin.manifest.ManifestCache
import com.calteno.open.rlog.RLog
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.PriorityBlockingQueue

class PreFetchLoader {

    /**
     * No comparator is given, so poll in clean removes elements in PreRequest's own ordering.
     */
    internal val requests = PriorityBlockingQueue<PreRequest>()

    private val listeners = CopyOnWriteArraySet<OnPreRequestReady>()
    private val dataHandler by lazy {
        PreloadDataHandler()
    }

    /**
     * A type with no entry here falls into the failure branch of addRequest.
     */
    internal val loaders =
        hashMapOf<PreFetchType, IPreLoader>(
            PreFetchType.ASSET to AssetPreLoader(),
            PreFetchType.HTTP to HttpPreLoader(),
            PreFetchType.API to ApiPreLoader()
        )

    fun addRequest(originReq: PreRequest) {
        if (originReq.url.isNullOrEmpty()) {
            AssertUtil.fail("${originReq.url} ,url is empty")
            return
        }
        // Request priority 40 posts at thread priority 1, 60 posts at 3, and any other value, such
        // as 50, posts at 0.
        val priority =
            when (originReq.priority) {
                40 -> 1
                60 -> 3
                else -> 0
            }
        // Starts as the incoming request but is swapped for an equal one already queued, so a
        // duplicate reuses that object instead of adding a second entry.
        var current = originReq
        ThreadManager.post(priority, object: Runnable {
            override fun run() {
                loaders[originReq.type]?.apply {
                    // HTTP requests never enter the queue; takePreRequest reads them back through
                    // loadFromCache.
                    if (this !is HttpPreLoader) {
                        kotlin.synchronized(this@PreFetchLoader) {
                            val temp = requests.firstOrNull {
                                it == originReq
                            }
                            if (temp != null) {
                                current = temp
                            } else {
                                requests.add(originReq)
                            }
                        }
                    }
                    current.startLoad()
                    load(Foundation.getApplication(), current) {
                        onCacheLoaded(current, it)
                    }
                } ?: kotlin.synchronized(this@PreFetchLoader) {
                    RLog.e(TAG, "load", "request not find loader${current.url}")
                    requests.remove(current)
                    AssertUtil.fail("not find preload type:${current.type}")
                }
            }
        })
    }

    private fun onCacheLoaded(request: PreRequest, cache: CacheEntry) {
        dataHandler.handlerResponse(request, cache) {
            request.onRequestReady(it)
            listeners.forEach {
                it.onReady(request)
            }
            // Delivering a result can push the queue past maxSize, which triggers the same
            // half-drop as the moderate trim level.
            if (requests.size > ConfigEnv.sConfig.maxSize) {
                clean(TRIM_MEMORY_MODERATE)
            }
        }
    }

    @Synchronized
    fun clean(level: Int) {
        when {
            // The background level removes invalid requests and every ASSET request, whether valid
            // or not.
            level == TRIM_MEMORY_BACKGROUND -> {
                val ite = requests.iterator()
                while (ite.hasNext()) {
                    val item = ite.next()
                    if (item.isInValid()) {
                        RLog.i(TAG, "clean", "remove pre request${item.url} on trim")
                        requests.remove(item)
                    }
                    if (item.type == PreFetchType.ASSET) {
                        RLog.i(TAG, "clean", "remove pre request${item.url} on trim")
                        requests.remove(item)
                    }
                }
            }
            level == TRIM_MEMORY_MODERATE -> {
                // drop half of the queued requests
                var clean = requests.size / 2
                while (!requests.isEmpty()) {
                    if (clean-- <= 0) {
                        return
                    }
                    requests.poll()
                }
            }
            // Levels above 60 empty the queue. Levels below 40, or between 41 and 59, change
            // nothing.
            level > TRIM_MEMORY_MODERATE -> {
                requests.clear()
            }
        }
    }

    fun preRequestCount(): Int {
        return requests.size
    }

    fun registerPreRequestListener(listener: OnPreRequestReady) {
        listeners.add(listener)
    }

    @Synchronized
    @Throws(IOException::class)
    fun takePreRequest(targetRequest: TargetRequest): PreResponse? {
        val startTime = SystemClock.elapsedRealtime()
        // Also matches https. A target without a "page" attribute, or whose page has no supported
        // manifest, returns null without being reported as a failure.
        if (targetRequest.url.startsWith("http")) {
            val page = targetRequest.attrs?.let { it["page"] } ?: return null
            if (!ManifestCache.isPageStartWithSupportManifest(page)) {
                return null
            }
            val http = loaders[PreFetchType.HTTP] as? HttpPreLoader
            val response = http?.loadFromCache(targetRequest)
            // A cached response is returned even without a cache entry, but only with an entry
            // does it count as a taken request. Building a PreRequest from the query-less path and
            // the entry's max age schedules a background refresh.
            response?.let {
                it.cacheEntry?.let { cache ->
                    onRequestTaken(
                        PreRequest(
                            targetRequest.httpPathWithoutQuery,
                            PreFetchType.HTTP, null, null, null, 0, cache.configMaxAge, null,
                            null, null))
                    PreFetchMonitor.takePreRequestSuccess(targetRequest.url,
                        false,
                        cache,
                        SystemClock.elapsedRealtime() - startTime)
                }
                return it
            }
            PreFetchMonitor.takePreRequestFail(
                targetRequest.url, SystemClock.elapsedRealtime() - startTime)
            return null
        } else {
            // Invalid entries met during the scan are removed and reported as failures, and the
            // first matching entry is attached to the response and returned.
            requests.forEach {
                if (it.isInValid()) {
                    RLog.i(TAG, "take", "pre request invalid ${it.url}")
                    requests.remove(it)
                    PreFetchMonitor.takePreRequestFail(it.url)
                    return@forEach
                }
                if (it.matchRequest(targetRequest)) {
                    RLog.i(TAG, "take", "use pre request ${it.url}")
                    val response = PreResponse(targetRequest)
                    it.waitPreResponse(response)
                    onRequestTaken(it)
                    return response
                }
            }
        }
        // Reached when no queued request matches a non-HTTP target.
        PreFetchMonitor.takePreRequestFail(targetRequest.url)
        return null
    }

    fun unregisterPreRequestListener(listener: OnPreRequestReady) {
        listeners.remove(listener)
    }

    private fun onRequestTaken(request: PreRequest) {
        request.hasUse = true
        when (request.type) {
            PreFetchType.HTTP -> {
                // Replaces any existing attributes with the check_modify flag. After delayCheck,
                // the same request goes back through addRequest so the HTTP loader refreshes its
                // cache.
                request.attrs = HashMap<String,String>().apply {
                    this["check_modify"] = "1"
                }
                ThreadManager.postDelayed(1, object : Runnable {
                    override fun run() {
                        // 继续后台update cache
                        RLog.i(TAG, "update", "after take,update request" + request.url)
                        addRequest(request)
                    }
                }, ConfigEnv.sConfig.delayCheck)
            }
            PreFetchType.API -> {
                // api移除缓存
                requests.remove(request)
            }
            else -> {
            }
        }
    }

    companion object {
        private const val TAG = "prefetch"
        /**
         * These trim levels use the same values as Android's ComponentCallbacks2 constants.
         */
        private const val TRIM_MEMORY_MODERATE = 60
        private const val TRIM_MEMORY_BACKGROUND = 40
    }
}
