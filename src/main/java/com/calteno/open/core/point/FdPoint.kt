/*
 * Records how many file descriptors the current process holds, plus a text listing of the target
 * each one points to, read from the process's /proc fd directory.
 */
package com.calteno.open.core.point

import android.os.Process
import android.system.Os
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.model.ApmCollectInfo
import java.io.File

class FdPoint : IMonitorPoint {
    override fun collect(info: ApmCollectInfo) {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "5618")) {
            ipChange!!.`ipc$dispatch`("5618", arrayOf(this, info))
            return
        }
        val stringBuilder = StringBuilder("open files:\n")
        // listFiles gives null when the directory can't be read; fdCount then becomes 0.0 and the
        // detail is only the header line.
        val fds: Array<out File>? = File("/proc/${Process.myPid()}/fd").listFiles()
        fds?.forEach {
            try {
                // Each entry is a symbolic link; one that closes or can't be resolved is skipped
                // silently, so the listing may have fewer lines than fdCount.
                val fd = Os.readlink(it.absolutePath)
                stringBuilder.append("$fd\n")
            } catch (e: Exception) {
            }
        }
        info.fdCount = fds?.size?.toDouble() ?: 0.0
        val stackString = stringBuilder.toString()
        info.fdDetail = stackString
    }

    companion object {
        @Transient
        private var `$ipChange`: IpChange? = null
    }
}
