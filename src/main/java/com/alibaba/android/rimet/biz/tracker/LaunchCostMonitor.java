/*
 * Annotated model of the "host"/"launch_cost" monitor point: launchStatus is a dimension, each
 * Double field is a measure, and each annotation supplies the reported name.
 */
package com.alibaba.android.rimet.biz.tracker;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "host", point = "launch_cost")
public class LaunchCostMonitor {
    @Dim(name = "launchStatus")
    public String launchStatus;
    @Val(name = "attachBaseTime")
    public Double attachBaseTime;
    @Val(name = "attach2SplashTime")
    public Double attach2SplashTime;
    @Val(name = "splashLaunchTime")
    public Double splashLaunchTime;
    @Val(name = "splash2HomeTime")
    public Double splash2HomeTime;
    @Val(name = "homeLaunchTime")
    public Double homeLaunchTime;
    /**
     * The reported name comes from the annotation, "totalTime", not from the field name.
     */
    @Val(name = "totalTime")
    public Double totalTIme;
}
