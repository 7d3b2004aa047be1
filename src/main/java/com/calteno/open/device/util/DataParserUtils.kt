/*
 * Turns a device evaluation JSON string into a DeviceEvaluationInfo. Each field missing from the
 * JSON falls back to the locally computed value in DeviceEvaluationHardCode. Empty input, or JSON
 * that yields no object or bean, returns the placeholder built from an empty string.
 */
package com.calteno.open.device.util

import com.alibaba.fastjson.JSON
import com.calteno.open.device.bean.DeviceEvaluationBean
import com.calteno.open.device.bean.DeviceEvaluationInfo

object DataParserUtils {

    /**
     * 解析裝置資訊
     */
    fun parserDeviceInfo(jsonStr: String): DeviceEvaluationInfo {
        var deviceEvaluationInfo = DeviceEvaluationInfo("")

        if (jsonStr.isEmpty()){
            return deviceEvaluationInfo
        }
        val jsonObject = JSON.parseObject(jsonStr)
        val jsonBean = jsonObject?.toJavaObject(DeviceEvaluationBean::class.java)

        jsonBean?.let {
            // The arguments are positional, so their order must match the DeviceEvaluationInfo
            // constructor. The device level always comes from the local evaluation, never from the
            // JSON. A missing abbrInfo gets a fixed summary with every flag false.
            deviceEvaluationInfo = DeviceEvaluationInfo(
                it.abbrInfo ?: "hevc\\/false hardCode\\/false deviceHardCode\\/false vr\\/false multiPlayer\\/false"
                ,it.playInfo?.supportHevc ?: DeviceEvaluationHardCode.supportHevc
                ,it.playInfo?.supportHardDecode ?: DeviceEvaluationHardCode.supportHardDecodeHevc
                ,it.playInfo?.supportHardDecodeTotal ?: DeviceEvaluationHardCode.supportHardDecodeTotal
                ,it.playInfo?.supportVR ?: DeviceEvaluationHardCode.supportVR
                ,it.playInfo?.supportMultiPlayer ?: DeviceEvaluationHardCode.supportMultiPlayer
                ,it.uTag ?: DeviceEvaluationHardCode.uTag
                ,DeviceEvaluationHardCode.deviceLevel
                ,it.playInfo?.supportHdr10 ?: DeviceEvaluationHardCode.supportHdr10
                ,it.playInfo?.supportHlg ?: DeviceEvaluationHardCode.supportHLG
                ,it.noSupportImageFormat ?: DeviceEvaluationHardCode.noSupportImageFormat)
        }


        return deviceEvaluationInfo
    }
}
