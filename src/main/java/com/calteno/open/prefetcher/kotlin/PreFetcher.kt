/*
 * Acts as a single process-wide entry point for prefetching: callers queue requests with addTask,
 * later claim results with takePreRequest, and trigger manifest updates with update. A
 * PreFetchLoader does the request work, and a ManifestEntry reacts to web page entry. Both are
 * created and linked when the singleton is built. Adding and taking requests only work while the
 * device is connected and the degrade counter has not passed the configured threshold. Loader
 * exceptions are sent to AssertUtil.fail instead of reaching the caller.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.net.NetworkUtil
import com.calteno.open.prefetcher.kotlin.export.Config
import com.calteno.open.prefetcher.kotlin.loader.OkHttpFactory
import com.calteno.open.prefetcher.kotlin.manifest.ManifestCache
import com.calteno.open.prefetcher.kotlin.manifest.ManifestEntry
import com.calteno.open.rlog.RLog
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class PreFetcher {

    var mConfig = Config()
    /**
     * Counts degrade calls. With blankTime 3, the fourth call makes isDegraded true, and from then
     * on addTask and takePreRequest do nothing.
     */
    var mDegradeTime = AtomicInteger(0)

    private val loaderLazy = lazy { PreFetchLoader() }
    private val manifestEntryLazy = lazy { ManifestEntry() }
    private val loader: PreFetchLoader
        get() = loaderLazy.value

    private val manifestEntry: ManifestEntry
        get() = manifestEntryLazy.value

    /**
     * Reading manifestEntry here creates both lazies during construction and registers the entry
     * as a listener on the loader.
     */
    init {
        MemoryChecker.start()
        this.registerPreRequestReadyListener(manifestEntry)
    }

    private val isDegraded: Boolean
        get() = mDegradeTime.get() > mConfig.blankTime

    /**
     * Requests made while degraded or offline are dropped without any log.
     */
    fun addTask(request: PreRequest) {
        if (isDegraded) {
            return
        }

        if (!isNetworkConnected) {
            return
        }

        try {
            loader.addRequest(request)
        } catch (e: Exception) {
            RLog.e("prefetch", "exception", e.message)
            AssertUtil.fail(e)
        }
    }

    fun clean() {
        try {
            RLog.w("prefetch", "clean", "clean pre request")
            // Uses the fixed level 80, then also clears the manifest and HTTP caches; clean(level)
            // cleans only the loader.
            loader.clean(80)
            ManifestCache.clean()
            OkHttpFactory.clean()
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }
    }

    fun config(config: Config) {
        this.mConfig = config
    }

    /**
     * Every call past the threshold raises an alarm, not only the first. With blankTime 2, calls
     * one and two only log, and call three onward also alarm.
     */
    fun degrade(reason: String) {
        mDegradeTime.incrementAndGet()
        RLog.e("prefetch", "degrade", "because of $reason")
        if (isDegraded) {
            PreFetchMonitor.alarm("degrade", "")
        }
    }

    @Throws(IOException::class)
    fun diskCacheSize(): Long {
        return OkHttpFactory.disCacheSize()
    }

    fun isApiSupport(api: String): Boolean {
        return ManifestCache.supportPreload(api)
    }

    val isNetworkConnected: Boolean
        get() {
            // A fresh query is made only when the cached network info is null.
            var info = NetworkUtil.getActiveNetworkInfoFromCache()
            if (info == null) {
                info = NetworkUtil.getActiveNetworkInfo()
            }
            return info != null && info.isConnected
        }

    fun onEnterWebPage(url: String) {
        manifestEntry.onEnterPage(url)
    }

    fun preRequestCount(): Int {
        return loader.preRequestCount()
    }

    fun registerPreRequestReadyListener(onPreRequestReady: OnPreRequestReady) {
        loader.registerPreRequestListener(onPreRequestReady)
    }

    /**
     * Returns null when degraded, offline, or when the loader throws.
     */
    fun takePreRequest(request: TargetRequest): PreResponse? {
        if (isDegraded || !isNetworkConnected) {
            return null
        }
        var response: PreResponse? = null
        try {
            response = loader.takePreRequest(request)
        } catch (e: Exception) {
            AssertUtil.fail(e)
        }

        return response
    }

    fun unregisterPreRequestListener(onPreRequestReady: OnPreRequestReady) {
        loader.unregisterPreRequestListener(onPreRequestReady)
    }

    fun update(manifestPaths: List<String>, force: Boolean = false) {
        // Connectivity is checked when the worker runs, not when update is called.
        ThreadManager.execute {
            if (!isNetworkConnected) {
                RLog.w("prefetch", "update", "net not connected!")
                return@execute
            }

            manifestEntry.update(manifestPaths, force)
        }
    }

    fun clean(level: Int) {
        loader.clean(level)
    }

    companion object {
        /**
         * Synchronized initialisation means concurrent first calls share one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PreFetcher() }
        val instance: PreFetcher
            get() = instanceLazy.value
    }
}
