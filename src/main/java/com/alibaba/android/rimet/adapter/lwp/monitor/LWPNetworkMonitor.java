/*
 * Declares the dimensions and values of one LWP request event under the "net_lwp" module's
 * "request" point, each field tagged with its reported name. LWPNetworkMonitorProxy.Builder adds
 * entries under these same names, and LWPNetworkMonitorManager fills them from a TrafficInfo.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(
        module = "net_lwp",
        point = "request"
)
public class LWPNetworkMonitor {

    @Dim(name = "uri")
    public String uri;
    @Dim(name = "app_state")
    public String appState;
    @Dim(name = "connect_state")
    public String connectState;
    @Dim(name = "biz_tag")
    public String bizTag;
    @Dim(name = "biz_error_code")
    public String bizErrorCode;
    @Dim(name = "net_type")
    public String netType;
    @Dim(name = "net_state")
    public String netState;
    @Dim(name = "timeout")
    public String timeout;
    @Dim(name = "response_code")
    public String responseCode;
    @Val(name = "request_length")
    public int requestLength;
    @Val(name = "response_length")
    public int responseLength;
    @Dim(name = "level")
    public String level;
    @Val(name = "cost_time")
    public double costTime;
    /**
     * Reported as "wait_time"; the manager sends the wait-to-send time, clamped at 0.
     */
    @Val(name = "wait_time")
    public double wait2SendTime;
}
