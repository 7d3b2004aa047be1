/*
 * Computes playback capabilities locally from the chipset, device model, OS version, memory and
 * HDR support, and DataParserUtils uses these values as defaults. Every property is a getter, so
 * each read reruns its checks. The exception is deviceLevel, whose value DeviceLevelUtils caches.
 */
package com.calteno.open.device.util

import android.os.Build
import com.calteno.open.device.constants.DeviceEvaluationBlackListConst
import com.calteno.open.device.constants.DeviceEvaluationWhiteListConst
import com.calteno.open.foundation.utils.device.HDRUtil
import com.calteno.open.foundation.utils.system.ISystemInfo
import com.calteno.open.foundation.utils.system.SystemInfo

object DeviceEvaluationHardCode {

    /**
     * 解析支援硬解Hevc
     */
    val supportHevc: Boolean
        get() {
            val info: ISystemInfo = SystemInfo.INSTANCE
            val chipsetInfo = info.chipsetInfo
            val deviceModel = Build.MODEL
            val chipsetBlackListed: Boolean = DeviceEvaluationBlackListConst.isChipsetInBlackList(chipsetInfo)
            val modelBlackListed: Boolean = DeviceEvaluationBlackListConst.isDeviceTypeInBlackList(deviceModel)

            // The blacklist is checked first and wins, so a chipset or model on it yields false
            // even when it is also whitelisted.
            if (chipsetBlackListed || modelBlackListed) {
                return false
            }else{
                val chipsetWhiteListed: Boolean = DeviceEvaluationWhiteListConst.isChipsetInWhiteList(chipsetInfo)
                val modelWhiteListed: Boolean = DeviceEvaluationWhiteListConst.isDeviceTypeInWhiteList(deviceModel)
                if (chipsetWhiteListed || modelWhiteListed) {
                    return true
                }
                // Neither whitelist matched, so the answer rests on the OS version check with its
                // default argument.
                return DeviceEvaluationWhiteListConst.checkOsVersion()
            }

        }

    /**
     * 支援硬解
     */
    val supportHardDecodeHevc: Boolean
        get() = DeviceEvaluationHardCode.supportHevc

    /**
     * Both hard-decode flags mirror supportHevc and rerun its list checks on every read.
     */
    val supportHardDecodeTotal: Boolean
        get() = DeviceEvaluationHardCode.supportHevc

    /**
     * Always 0 when taken from the local evaluation.
     */
    val uTag: Int
        get() = 0

    val deviceLevel: String
        get() = DeviceLevelUtils.deviceLevel

    /**
     * 支援VR：>= Android 8.0
     * @return
     */
    val supportVR: Boolean
        get() = DeviceEvaluationWhiteListConst.checkOsVersion(Build.VERSION_CODES.O)

    /**
     * 判斷是否支援多路解碼：系統版本檢查通過且RAM >= 3G
     * @return
     */
    val supportMultiPlayer: Boolean
        get() {
            val os = DeviceEvaluationWhiteListConst.checkOsVersion()
            // The threshold 3 * 1024 * 1024 * 1024L is 3221225472. The Long suffix on the last
            // factor makes the final multiply Long, because the Int product would overflow past
            // 2147483647.
            val memory = DeviceEvaluationWhiteListConst.memoryCheck(
                (
                        3 * 1024 * 1024 * 1024L
                        ).toLong()
            )
            // Both the OS check and the memory check must pass.
            return os && memory
        }

    /**
     * 是否支援Hdr10
     */
    val supportHdr10: Boolean
        get() = HDRUtil.isSupportHDR10()

    /**
     * 是否支援HLG
     */
    val supportHLG: Boolean
        get() = HDRUtil.isSupportHLG()

    val noSupportImageFormat: String
        get() = ""

}
