/*
 * Classifies the device as level "1", "2" or "3" from its CPU core count and total memory. The
 * level is computed on the first read and cached for all later reads.
 */
package com.calteno.open.device.util

import com.calteno.open.foundation.utils.device.DeviceInfo
import com.calteno.open.foundation.utils.log.Logger

object DeviceLevelUtils {

    private val TAG = DeviceLevelUtils::class.java.simpleName

    private var cachedDeviceLevel = "-1"

    private var levelResolved = false


    val deviceLevel: String
        get() {
            // Only the first read computes the level, and later reads reuse cachedDeviceLevel.
            // Because the getter resolves before returning, the initial "-1" is never returned.
            if (!levelResolved) {
                //超低端
                var level = "1"
                val cpuCoreNum = DeviceInfo.getNumberOfCPUCores()

                //不低於4個核
                if (cpuCoreNum >= 4) {
                    val ramSize = DeviceInfo.getTotalMemory()

                    // With at least four cores, memory at or above 4 × 1024³ gives "3", and memory
                    // at or above 3 × 1024³ gives "2". For example, eight cores with 3.5 × 1024³
                    // give "2", while fewer than four cores always give "1".
                    level = if (ramSize >= 4 * 1024 * 1024 * 1024L) {
                        "3"
                    } else if (ramSize >= 3 * 1024 * 1024 * 1024L) {
                        "2"
                    } else "1"

                } else {
                    level = "1"
                }
                cachedDeviceLevel = level
                levelResolved = true
            }
            // Logs on every read, not only the first.
            Logger.d(TAG, "mDeviceLevel = $cachedDeviceLevel")
            return cachedDeviceLevel
        }
}
