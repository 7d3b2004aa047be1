/*
 * Records a thread count and a stack trace for each live thread into the info.
 */
package com.calteno.open.core.point

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.model.ApmCollectInfo

class ThreadPoint: IMonitorPoint {
    override fun collect(info: ApmCollectInfo) {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "5881")) {
            ipChange!!.`ipc$dispatch`("5881", arrayOf(this, info))
            return
        }
        // activeCount is an estimate for the current thread's group, while getAllStackTraces
        // covers all live threads, so the count and the map size can differ.
        info.threadCount = Thread.activeCount().toDouble()
        val stackTraces = Thread.getAllStackTraces()
        info.threadDetail = stackTraces
    }

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }
}
