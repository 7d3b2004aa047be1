package com.calteno.open.core.utils

/**
 * CPU reading of the APM points: the process CPU rate measured by the device evaluation
 * utility, as text ("-1.0" when it could not be read).
 */
object CpuUtils {

    fun getProcessCpuRate(): String {
        return com.calteno.open.device.util.CpuUtils.getProcessCpuRate().toString()
    }
}
