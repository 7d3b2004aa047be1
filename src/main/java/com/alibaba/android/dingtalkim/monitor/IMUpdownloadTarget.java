/*
 * Describes the "transfer" point of module "IM_Module" with annotated public fields. Its
 * dimensions are biz_type, error_code, network_protocol, imsdk_version and size, and its measures
 * are cost_time, error_count and speed.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * IM传输taget
 */
@ModulePoint(module = "IM_Module", point = "transfer")
public class IMUpdownloadTarget extends MonitorTarget {
    @Dim(name = "biz_type")
    public String bizType;
    @Val(name = "cost_time")
    public double costTime;
    @Dim(name = "error_code")
    public int errorCode;
    @Val(name = "error_count")
    public double errorCount;
    /**
     * The field protocol is reported under the dimension name "network_protocol".
     */
    @Dim(name = "network_protocol")
    public String protocol;
    @Dim(name = "imsdk_version")
    public String sdkVersion;
    /**
     * size is a String dimension, so it groups records instead of being measured as a number.
     */
    @Dim(name = "size")
    public String size;
    @Val(name = "speed")
    public double speed;
}
