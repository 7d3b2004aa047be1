/*
 * Stores the process memory figure from PerformanceUtils.getMemory, which is total PSS or 0 when
 * unreadable, as a double in the info's mem field.
 */
package com.calteno.open.core.point

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.model.ApmCollectInfo
import com.calteno.open.core.utils.PerformanceUtils

class MemoryPoint:IMonitorPoint {
    override fun collect(info: ApmCollectInfo) {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "5823")) {
            ipChange!!.`ipc$dispatch`("5823", arrayOf(this, info))
            return
        }
        info.mem = PerformanceUtils.getMemory().toDouble()
    }

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }
}
