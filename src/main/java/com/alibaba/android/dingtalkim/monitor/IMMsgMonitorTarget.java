/*
 * Describes the "msg" point of module "IM_Module" through annotated public fields. @Dim fields
 * become dimensions and @Val fields become measures, each reported under the name in its
 * annotation rather than its Java field name.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = "IM_Module", point = "msg")
public class IMMsgMonitorTarget extends MonitorTarget {
    @Dim(name = "biz_type")
    public String bizType;
    @Dim(name = "conv_type")
    public String convType;
    @Val(name = "cost_time")
    public double costTime;
    @Dim(name = "error_code")
    public int errorCode;
    @Val(name = "error_count")
    public double errorCount;
    @Dim(name = "load_type")
    public String loadType;
    @Dim(name = "msg_type")
    public String msgType;
    /**
     * The field is named sdkVersion, but it is reported under the dimension name "imsdk_version".
     */
    @Dim(name = "imsdk_version")
    public String sdkVersion;
}
