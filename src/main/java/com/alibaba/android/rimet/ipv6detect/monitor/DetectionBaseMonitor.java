/*
 * Declares the run_task report with two text dimensions, the local IPv6 type and the run state.
 */
package com.alibaba.android.rimet.ipv6detect.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * 上报探测是否开始 以及当前上报的类型
 */
@ModulePoint(module = "st_ipv6_detection", point = "run_task")
public class DetectionBaseMonitor extends MonitorTarget {

    @Dim(name = "ipv6_type")
    public String ipv6_type;    //当前 ipv6 类型

    @Dim(name = "state")
    public String state;        //当前状态
}
