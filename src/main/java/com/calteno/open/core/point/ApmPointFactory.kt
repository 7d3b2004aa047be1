/*
 * Builds the list of metric collectors from a Config, adding one collector per enabled flag in a
 * fixed order: CPU, file descriptors, memory, threads. When the `$ipChange` handler is accepted,
 * its dispatch result is cast and returned instead, and the flags are not read.
 */
package com.calteno.open.core.point

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.config.Config

object ApmPointFactory {
    @Transient
    private var `$ipChange`: IpChange? = null

    fun create(config: Config): List<IMonitorPoint> {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "5471")) {
            return ipChange!!.`ipc$dispatch`("5471", arrayOf(this, config)) as List<IMonitorPoint>
        }
        // With every flag off the result is an empty mutable list.
        return mutableListOf<IMonitorPoint>().apply {
            if (config.enableCpu) {
                add(CpuPoint())
            }
            if (config.enableFd) {
                add(FdPoint())
            }
            if (config.enableMemory) {
                add(MemoryPoint())
            }
            if (config.enableThread) {
                add(ThreadPoint())
            }
        }
    }
}
