/*
 * Describes the "push" point of module "IM_Module" through annotated public fields: biz_type,
 * error_code and imsdk_version are dimensions, and cost_time and error_count are measures, each
 * reported under its annotation name.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "IM_Module", point = "push")
public class IMPushTarget extends MonitorTarget {
    @Dim(name = "biz_type")
    public String bizType;
    @Val(name = "cost_time")
    public double costTime;
    @Dim(name = "error_code")
    public int errorCode;
    @Val(name = "error_count")
    public double errorCount;
    @Dim(name = "imsdk_version")
    public String sdkVersion;
}
