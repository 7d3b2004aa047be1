/*
 * Bundles a device's capability flags with live process metrics. Each flag left out of the
 * constructor takes its value from DeviceEvaluationHardCode, while the getters query CpuUtils,
 * MemoryUtils and the JVM thread table on each call and store nothing.
 */
package com.calteno.open.device.bean

import com.calteno.open.device.interfaces.IBaseModel
import com.calteno.open.device.util.CpuUtils
import com.calteno.open.device.util.DeviceEvaluationHardCode
import com.calteno.open.device.util.MemoryUtils

/**
 * Only abbrInfo is required; defaults are read at each construction, so an instance keeps the
 * hard-coded values current when it was built.
 */
data class DeviceEvaluationInfo(var abbrInfo:String,
                                var supportHevc:Boolean = DeviceEvaluationHardCode.supportHevc,
                                var supportHardDecode:Boolean = DeviceEvaluationHardCode.supportHardDecodeHevc,
                                var supportHardDecodeTotal:Boolean = DeviceEvaluationHardCode.supportHardDecodeTotal,
                                var supportVR:Boolean = DeviceEvaluationHardCode.supportVR,
                                var supportMultiPlayer:Boolean = DeviceEvaluationHardCode.supportMultiPlayer,
                                var uTag:Int = DeviceEvaluationHardCode.uTag,
                                var deviceLevel:String = DeviceEvaluationHardCode.deviceLevel,
                                var supportHdr10:Boolean=DeviceEvaluationHardCode.supportHdr10,
                                var supportHlg:Boolean=DeviceEvaluationHardCode.supportHLG,
                                var noSupportImageFormat:String= DeviceEvaluationHardCode.noSupportImageFormat
):IBaseModel{
    fun getCpuUsage():Float {
        return CpuUtils.getProcessCpuRate()
    }
    fun getMemorySize():Float {
        return MemoryUtils.usedMemory
    }
    /**
     * Counts every live thread in the JVM, not just this object's, by sizing the map
     * Thread.getAllStackTraces returns.
     */
    fun getThreadCount():Int {
        return Thread.getAllStackTraces().size
    }

}
