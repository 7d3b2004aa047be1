/*
 * Declares the IM_Module "biz" point as annotated fields: @Val marks the measures cost_time and
 * error_count, and @Dim marks the dimensions. The reported names are the annotation names, so
 * sdkVersion appears as imsdk_version, matching the keys IMBizTargetProxy's builder writes.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * @brief IM_BIZ的seer埋点
 */
@ModulePoint(module = "IM_Module", point = "biz")
public class IMBizTarget extends MonitorTarget {

    @Val(name = "cost_time")
    public double costTime;
    @Val(name = "error_count")
    public double errorCount;
    @Dim(name = "biz_type")
    public String bizType;
    @Dim(name = "cid")
    public String cid;
    @Dim(name = "load_type")
    public String loadType;
    @Dim(name = "error_code")
    public int errorCode;
    @Dim(name = "uid")
    public String uid;
    @Dim(name = "tag")
    public String tag;
    @Dim(name = "imsdk_version")
    public String sdkVersion;
}
