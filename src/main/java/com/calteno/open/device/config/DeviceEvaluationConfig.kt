/*
 * Holds device evaluation settings: a cache interval that rejects negative values, and a
 * DeviceEvaluationInfo whose getter refreshes most capability fields from DeviceEvaluationHardCode
 * on every read. Instances come only through the companion's default property, and each access to
 * it builds a new one.
 */
package com.calteno.open.device.config

import com.calteno.open.device.bean.DeviceEvaluationInfo
import com.calteno.open.device.constants.DeviceEvaluationConstants
import com.calteno.open.device.util.DeviceEvaluationHardCode

/**
 * 设备评测配置
 */
class DeviceEvaluationConfig private constructor() {

    /**
     * 缓存时间，负值不会被设置
     */
    var cacheTimeInterval: Int = CACHE_TIME_DEFAULT
        set(interval) {
            // A negative interval returns early, so the previous value stays; at first that value
            // is CACHE_TIME_DEFAULT.
            if (interval < 0 || Integer.MAX_VALUE < interval) {
                return
            }
            field = interval
        }

    var deviceInfo = DeviceEvaluationInfo(
            DeviceEvaluationConstants.DEFAULT_ABBREVIATED_INFO,
            supportHardDecode = false,
            supportHardDecodeTotal = false,
            supportHevc = false,
            supportVR = false,
            supportMultiPlayer = false,
            deviceLevel = DeviceEvaluationConstants.DEFAULT_DEVICE_LEVEL,
            supportHdr10 = DeviceEvaluationHardCode.supportHdr10,
            supportHlg = DeviceEvaluationHardCode.supportHLG,
            noSupportImageFormat = DeviceEvaluationHardCode.noSupportImageFormat
    )
        get() {
            // Each read copies the current hard-coded values over the stored object and returns
            // that same instance, so any change a caller made to these fields is replaced. The
            // abbreviated info string is not touched here.
            field.supportHardDecode = DeviceEvaluationHardCode.supportHardDecodeHevc
            field.supportHardDecodeTotal = DeviceEvaluationHardCode.supportHardDecodeTotal
            field.supportHevc = DeviceEvaluationHardCode.supportHevc
            field.supportVR = DeviceEvaluationHardCode.supportVR
            field.supportMultiPlayer = DeviceEvaluationHardCode.supportMultiPlayer
            field.uTag = DeviceEvaluationHardCode.uTag
            field.deviceLevel = DeviceEvaluationHardCode.deviceLevel
            field.supportHdr10 = DeviceEvaluationHardCode.supportHdr10
            field.supportHlg = DeviceEvaluationHardCode.supportHLG
            field.noSupportImageFormat = DeviceEvaluationHardCode.noSupportImageFormat

            return field
        }

    companion object {
        /**
         * 缓存时间默认2天 2 * 24 * 3600
         */
        const val CACHE_TIME_DEFAULT = 48 * 3600

        /**
         * Each access builds a fresh config, so settings made on one result are not seen through
         * the next.
         */
        val default: DeviceEvaluationConfig
            get() = DeviceEvaluationConfig()

    }

}
