/*
 * Reads the current process's total PSS, using Debug.getMemoryInfo above API 28 and
 * ActivityManager.getProcessMemoryInfo otherwise, and returns 0 when nothing can be read.
 */
package com.calteno.open.core.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Debug.MemoryInfo
import android.os.Process
import com.android.alibaba.ip.runtime.AndroidInstantRuntime
import com.android.alibaba.ip.runtime.IpChange
import com.calteno.open.core.config.Config
import kotlin.jvm.JvmStatic

object PerformanceUtils {

    @Transient
    private var `$ipChange`: IpChange? = null

    @JvmStatic
    fun getMemory(): Float {
        val ipChange = `$ipChange`
        if (AndroidInstantRuntime.support(ipChange, "6140")) {
            return ipChange!!.`ipc$dispatch`("6140", arrayOf<Any>()) as Float
        }
        return try {
            val context = Config.instance().context
            // A missing context or manager leaves memInfo null on older API levels, which ends in
            // 0.
            val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            var memInfo: MemoryInfo? = null
            if (Build.VERSION.SDK_INT > 28) {
                val memoryInfo = MemoryInfo()
                memInfo = memoryInfo
                Debug.getMemoryInfo(memoryInfo)
            } else {
                val memInfoArray = manager?.getProcessMemoryInfo(intArrayOf(Process.myPid()))
                memInfo = memInfoArray?.firstOrNull()
            }
            (memInfo?.totalPss?.takeIf { it >= 0 })?.toFloat() ?: 0f
        } catch (e: Exception) {
            // Any failure is printed and reported as 0 rather than thrown.
            e.printStackTrace()
            0f
        }
    }
}
