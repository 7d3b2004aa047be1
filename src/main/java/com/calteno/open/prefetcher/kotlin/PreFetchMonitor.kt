/*
 * Sends prefetch telemetry to the Seer monitor tracker under module "h5_pref", using the points
 * "load", "alarm" and "prefetch". Load reports and take reports are posted to ThreadManager,
 * delayed by ConfigEnv.sConfig.delayCheck, so recording happens after the caller returns. Alarms
 * are logged through RLog and recorded right away. Both take paths go through reportPrefetch, and
 * the failure path first checks ManifestCache.
 */
package com.calteno.open.prefetcher.kotlin

import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.prefetcher.kotlin.export.ConfigEnv
import com.calteno.open.prefetcher.kotlin.manifest.ManifestCache
import com.calteno.open.rlog.RLog
import com.calteno.open.seer.adapter.Seer
import com.calteno.open.seer.annotation.model.MonitorTarget
import com.calteno.open.seer.annotation.model.dim.DimensionSet
import com.calteno.open.seer.annotation.model.measure.MeasureSet

object PreFetchMonitor {

    fun preRequestStatus(
        url: String,
        success: Boolean,
        code: String,
        cost: Long,
        dims: Map<String, String> = HashMap()
    ) {
        ThreadManager.postDelayed(1, {
            Seer.getMonitorTracker().monitor(MonitorTarget().apply {
                module = "h5_pref"
                point = "load"
                // Map plus lets caller dims replace the fixed url, success or code entries when a
                // key is the same.
                dimensionSet = DimensionSet.create(hashMapOf(
                    "url" to url,
                    "success" to if (success) "1" else "0",
                    "code" to code
                ) + dims)

                measureSet = MeasureSet.create(hashMapOf("cost" to cost.toDouble()))
            })
        }, ConfigEnv.sConfig.delayCheck)
    }

    fun alarm(reason: String, url: String) {
        RLog.w("prefetch", "alarm", "$url $reason")
        Seer.getMonitorTracker().monitor(MonitorTarget().apply {
            module = "h5_pref"
            point = "alarm"
            dimensionSet = DimensionSet.create(hashMapOf("url" to url, "reason" to reason))
            measureSet = MeasureSet.create(HashMap())
        })
    }

    /**
     * A cost of -1 marks an unmeasured duration and is reported as -1.0.
     */
    internal fun takePreRequestFail(url: String, cost: Long = -1) {
        ThreadManager.postDelayed(1, {
            // A miss is reported only for URLs the manifest supports for preload, and misses on
            // other URLs are dropped silently.
            if (ManifestCache.supportPreload(url)) {
                RLog.w("prefetch", "take", "not found cache $url")
                reportPrefetch(url, false, false, null, cost)
            }
        }, ConfigEnv.sConfig.delayCheck)
    }

    internal fun takePreRequestSuccess(url: String, async: Boolean, cacheEntry: CacheEntry? = null, cost: Long = -1) {
        ThreadManager.postDelayed(1, {
            reportPrefetch(url, true, async, cacheEntry, cost)
        }, ConfigEnv.sConfig.delayCheck)
    }

    private fun reportPrefetch(
        url: String,
        success: Boolean,
        async: Boolean = false,
        cacheEntry: CacheEntry? = null,
        cost: Long = 0L
    ) {
        Seer.getMonitorTracker().monitor(MonitorTarget().apply {
            module = "h5_pref"
            point = "prefetch"
            dimensionSet = DimensionSet.create(hashMapOf(
                "url" to url,
                "success" to if (success) "1" else "0",
                "callback_type" to if (async) "async" else "sync"
            ).apply {
                // source_type is added only when both the entry and its sourceType are non-null,
                // and it holds the enum name.
                cacheEntry?.sourceType?.let { put("source_type", it.name) }
            })

            // counts is read when the delayed task runs, not when the take happened, so it can
            // differ from the count at that moment.
            measureSet = MeasureSet.create(hashMapOf(
                "counts" to PreFetcher.instance.preRequestCount().toDouble(),
                "expire_time" to (cacheEntry?.age()?.toDouble() ?: 0.0),
                "cost" to cost.toDouble()
            ))
        })
    }
}
