/*
 * Reports JVM heap figures in kilobytes from Runtime and delegates the device total to MemoryUtil.
 */
package com.calteno.open.device.util

import com.calteno.open.foundation.utils.device.MemoryUtil

object MemoryUtils {
     val usedMemory: Float
        get() {
            // Heap in use is the allocated total minus free memory, divided by 1024 to give
            // kilobytes.
            return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()).toFloat() * 1.0f / 1024
        }

    val totalMemory: Long
        get() {
            // Shifting right by 10 divides by 1024, truncating to whole kilobytes.
            return Runtime.getRuntime().totalMemory() shr 10
        }

    // KB
    val maxMemory: Float
        get() {
            /**
             * JVM最大分配的記憶體
             */
            return Runtime.getRuntime().maxMemory() * 1.0f / 1024
        }

    fun getMobileTotalMemory(): Long {
        return MemoryUtil.getTotalMemory()
    }
}
