/*
 * Fastjson-serialized data object for the device's playback capabilities. Each field takes its
 * default from DeviceEvaluationHardCode when an instance is constructed, so a bean holds the
 * values present at that moment.
 */
package com.calteno.open.device.bean

import com.alibaba.fastjson.annotation.JSONField
import com.calteno.open.device.interfaces.IBaseModel
import com.calteno.open.device.util.DeviceEvaluationHardCode
import java.io.Serializable

class PlayInfoBean : IBaseModel, Serializable {

    /**
     * Filled from supportHardDecodeHevc rather than from a general hard-decode flag.
     */
    @JSONField(name = "supportHardDecode")
    var supportHardDecode: Boolean = DeviceEvaluationHardCode.supportHardDecodeHevc
    @JSONField(name = "supportHevc")
    var supportHevc: Boolean = DeviceEvaluationHardCode.supportHevc
    @JSONField(name = "supportHardDecodeTotal")
    var supportHardDecodeTotal = DeviceEvaluationHardCode.supportHardDecodeTotal
    @JSONField(name = "supportVR")
    var supportVR = DeviceEvaluationHardCode.supportVR
    @JSONField(name = "supportMultiPlayer")
    var supportMultiPlayer = DeviceEvaluationHardCode.supportMultiPlayer
    @JSONField(name = "supportHdr10")
    var supportHdr10: Boolean = DeviceEvaluationHardCode.supportHdr10
    /**
     * The JSON name is supportHdrHlg, which differs from the property name supportHlg.
     */
    @JSONField(name = "supportHdrHlg")
    var supportHlg: Boolean = DeviceEvaluationHardCode.supportHLG
}
