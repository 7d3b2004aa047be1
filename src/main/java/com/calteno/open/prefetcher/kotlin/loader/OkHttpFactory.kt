/*
 * Creates one shared OkHttpClient for prefetching, along with the disk cache and dispatcher it
 * uses, and lets callers clear, measure and prune that cache. Each piece is a Kotlin lazy, so
 * nothing is built until it is first used. Building the client also pulls in the cache and
 * dispatcher, so whichever call comes first creates them. Pruning walks the cache's URL iterator
 * and removes matching entries in place.
 */
package com.calteno.open.prefetcher.kotlin.loader

import com.alibaba.android.agua.export.AguaEntry
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.prefetcher.kotlin.PreFetchMonitor
import com.calteno.open.prefetcher.kotlin.export.ConfigEnv
import com.calteno.open.prefetcher.kotlin.export.IOkHttpClientBuilder
import com.calteno.open.rlog.RLog
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.OkHttpClient

object OkHttpFactory {
    /**
     * Null means the remote switch has not been read yet; it is read once, when the client is
     * first built.
     */
    private var enableCdnHeader: Boolean? = null

    /**
     * Read when the object initializes, so later config changes do not resize an existing cache.
     */
    private val cacheSize = ConfigEnv.sConfig.diskCacheSize
    private val cacheFileLazy = lazy {
        File(Foundation.getApplication().externalCacheDir.toString(),
            ConfigEnv.sConfig.cacheDirName)
    }
    private val cacheLazy = lazy {
        Cache(getCacheFile(), cacheSize)
    }
    private val dispatcherLazy = lazy {
        // The single worker thread makes asynchronous calls on this dispatcher run one at a time,
        // with the rest queued.
        Dispatcher(Executors.newSingleThreadExecutor(ThreadFactory() { runnable ->
            val result = Thread(runnable, "prefetch_ok")
            // New threads inherit the creating thread's priority, so it is reset to normal here.
            if (result.priority != Thread.NORM_PRIORITY) {
                result.priority = Thread.NORM_PRIORITY
            }
            result
        }))
    }
    private val okHttpClientLazy = lazy {
        val httpClientBuilder = OkHttpClient.Builder()
            .cache(getCache())

        // Falls back to system DNS when no IOkHttpClientBuilder service is found or it gives no
        // Dns.
        val dns = Services.get(IOkHttpClientBuilder::class.java)?.dns() ?: Dns.SYSTEM
        httpClientBuilder.dns(dns)
            .dispatcher(getDispatcher())
            .addNetworkInterceptor(NetCacheInterceptor())

        if (enableCdnHeader == null) {
            // Defaults to true when the dictionary has no such value.
            enableCdnHeader = AguaEntry.getInstance().getDictValue("cdn_trace_config", "enable_header", true)
        }
        // As an application interceptor it runs once per call, while NetCacheInterceptor runs only
        // on requests that reach the network.
        if (enableCdnHeader == true) {
            httpClientBuilder.addInterceptor(HeaderInterceptor())
        }
        httpClientBuilder.build()
    }

    /**
     * 获取缓存目录
     */
    internal fun getCacheFile() = cacheFileLazy.value

    internal fun getDispatcher() = dispatcherLazy.value

    fun getCache() = cacheLazy.value

    private fun getOkHttpClient() = okHttpClientLazy.value

    /**
     * 清理okhttp缓存数据
     */
    @Throws(IOException::class)
    fun clean() {
        getCache().evictAll()
    }

    /**
     * 获取当前okhttp缓存数据的大小
     */
    @Throws(IOException::class)
    fun disCacheSize(): Long {
        return getCache().size()
    }

    fun obtainClient(): OkHttpClient {
        return getOkHttpClient()
    }

    fun removeRequest(url: String) {
        try {
            val iterator = getCache().urls()
            while (iterator.hasNext()) {
                val cacheUrl = iterator.next()
                // This is a substring match, so "a.com/x" also removes "a.com/x?y=1".
                if (cacheUrl.contains(url)) {
                    RLog.w("prefetch", "removeRequest", "url:$url")
                    iterator.remove()
                }
            }
        } catch (t: Throwable) {
            // Failures are reported and passed to AssertUtil.fail instead of being thrown to the
            // caller.
            PreFetchMonitor.alarm("remove cache exception", url)
            AssertUtil.fail(t)
        }
    }

    fun removeRequests(urls: List<String>) {
        try {
            val iterator = getCache().urls()
            while (iterator.hasNext()) {
                val cacheUrl = iterator.next()
                for (url in urls) {
                    if (cacheUrl.contains(url)) {
                        RLog.w("prefetch", "removeRequests", "remove url:$url")
                        iterator.remove()
                        // the entry is gone, it must not be removed a second time
                        break
                    }
                }
            }
        } catch (t: Throwable) {
            PreFetchMonitor.alarm("remove cache exception", "")
            AssertUtil.fail(t)
        }

    }
}
