/*
 * Sends a collected sample to the ISeerService from ServiceHub as an app_performance / app_monitor
 * event, with text params (timestamp, seconds since PerformanceMeta.startTime, top activity name)
 * and numeric values for CPU, memory, threads and file descriptors.
 */
package com.calteno.open.core.upload

import androidx.annotation.WorkerThread
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.base.service.ISeerService
import com.calteno.open.core.PerformanceMeta
import com.calteno.open.core.model.ApmCollectInfo
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.service.hub.ServiceHub
import java.util.LinkedHashMap

class Uploader : IUploader {
    @WorkerThread
    override fun upload(info: ApmCollectInfo) {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "5953")) {
            ipChange!!.`ipc$dispatch`("5953", arrayOf(this, info))
            return
        }
        val params = LinkedHashMap<String, String>().apply {
            put("time", System.currentTimeMillis().toString())
            // Whole seconds by integer division: 1999 ms after startTime gives "1";
            // currentTimeMillis is read again here, so it can differ slightly from the time entry.
            put("duration", ((System.currentTimeMillis() - PerformanceMeta.startTime) / 1000).toString())
            // Falls back to "UNKNOWN" when no top activity is known.
            val activityName = AppLifeCycleMonitor.getTopActivity()?.javaClass?.simpleName ?: "UNKNOWN"
            put("page_name", activityName)
        }

        // LinkedHashMap keeps these keys in insertion order for the monitor call.
        val extra = LinkedHashMap<String, Double>().apply {
            put("name_cpu", info.cpu)
            put("name_memory", info.mem.toDouble())
            put("name_thread", info.threadCount.toDouble())
            put("name_fd", info.fdCount)
        }
        ServiceHub.getService(ISeerService::class.java).monitor("app_performance", "app_monitor", params, extra)
    }

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }
}
