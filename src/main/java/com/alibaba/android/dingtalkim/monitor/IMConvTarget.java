/*
 * Declares the IM_Module "conv" point as annotated fields. The measures are cost_time and
 * error_count; the dimensions are error_code, conv_type, biz_type and imsdk_version, the last
 * taken from sdkVersion.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * @brief IM_CONV的seer埋点
 */
@ModulePoint(module = "IM_Module", point = "conv")
public class IMConvTarget extends MonitorTarget {
    @Val(name = "cost_time")
    public double costTime;
    @Val(name = "error_count")
    public double errorCount;
    @Dim(name = "error_code")
    public int errorCode;
    @Dim(name = "conv_type")
    public String convType;
    @Dim(name = "biz_type")
    public String bizType;
    @Dim(name = "imsdk_version")
    public String sdkVersion;
}
