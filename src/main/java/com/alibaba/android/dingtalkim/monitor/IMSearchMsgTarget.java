/*
 * Describes the "search" point of module "IM_Module" with annotated public fields: biz_type,
 * error_code and imsdk_version as dimensions and cost_time as the only measure, with no
 * error_count.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * IM搜索taget
 */
@ModulePoint(module = "IM_Module", point = "search")
public class IMSearchMsgTarget extends MonitorTarget {
    @Dim(name = "biz_type")
    public String bizType;
    @Val(name = "cost_time")
    public double costTime;
    @Dim(name = "error_code")
    public int errorCode;
    @Dim(name = "imsdk_version")
    public String sdkVersion;
}
