/*
 * Fills the CPU field of an ApmCollectInfo by parsing the process CPU rate string from CpuUtils
 * into a double.
 */
package com.calteno.open.core.point

import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.model.ApmCollectInfo
import com.calteno.open.core.utils.CpuUtils
import com.calteno.open.core.utils.DoubleUtils

class CpuPoint : IMonitorPoint {
    override fun collect(info: ApmCollectInfo) {
        val ipChange = `$ipChange`
        // When support accepts the stored handler, the call goes to its dispatch with this point
        // and info, and the local read is skipped.
        if (AndroidInstantRuntime.support(ipChange, "5551")) {
            ipChange!!.`ipc$dispatch`("5551", arrayOf(this, info))
            return
        }
        info.cpu = DoubleUtils.parseDouble(CpuUtils.getProcessCpuRate())
    }

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }
}
