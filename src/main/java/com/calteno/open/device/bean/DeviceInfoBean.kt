/*
 * Holds a device's chipset, model and OS version, each null until set, with JSONField names fixing
 * fastjson's keys.
 */
package com.calteno.open.device.bean

import com.alibaba.fastjson.annotation.JSONField
import com.calteno.open.device.interfaces.IBaseModel

import java.io.Serializable

class DeviceInfoBean :IBaseModel, Serializable {
    @JSONField(name = "chipset")
    var chipset: String? = null
    @JSONField(name = "deviceModel")
    var deviceModel: String? = null
    @JSONField(name = "osVersion")
    var osVersion: String? = null
}
