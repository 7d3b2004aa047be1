/*
 * Holds one device evaluation result as a serializable model whose properties fastjson maps to the
 * JSON keys named in each @JSONField; every property is nullable and starts as null, so keys
 * absent from the input stay null.
 */
package com.calteno.open.device.bean

import com.alibaba.fastjson.annotation.JSONField
import com.calteno.open.device.interfaces.IBaseModel

import java.io.Serializable

/**
 * desc : 用于评测结果的bean
 */

class DeviceEvaluationBean : IBaseModel, Serializable {

    /**
     * 设备信息模块
     */
    @JSONField(name = "deviceInfo")
    var deviceInfo: DeviceInfoBean? = null

    /**
     * 版本标识
     */
    @JSONField(name = "uTag")
    var uTag: Int? = null

    /**
     * 设备不支持的图片格式
     */
    @JSONField(name = "noSupportImageFormat")
    var noSupportImageFormat: String? = null

    /**
     * 简单的设备描述和评测结果
     */
    @JSONField(name = "abbrInfo")
    var abbrInfo: String? = null


    @JSONField(name = "playInfo")
    var playInfo: PlayInfoBean? = null


}
