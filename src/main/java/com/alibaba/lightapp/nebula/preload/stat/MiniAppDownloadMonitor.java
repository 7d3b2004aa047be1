/*
 * Annotation-driven monitor model for the miniapp module's download_cost point, with the network
 * type as a dimension and the total time as a value.
 */
package com.alibaba.lightapp.nebula.preload.stat;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "miniapp", point = "download_cost")
public class MiniAppDownloadMonitor {
    @Dim(name = "downloadNetType")
    public String downloadNetType;

    @Val(name = "totalTime")
    public Double totalTime;
}
