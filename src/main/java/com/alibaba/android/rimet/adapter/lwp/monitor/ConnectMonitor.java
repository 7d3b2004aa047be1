/*
 * Declares the fields of one LWP connect event for the "net_lwp" module's "connect" point: six
 * string dimensions and one cost_time value, each tagged with the name it is reported under.
 * ConnectStatTools keeps one shared instance of it. It fills that instance in start and
 * reportConnect, copies it field by field into ConnectMonitorProxy.Builder and logs its toString.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(
        module = "net_lwp",
        point = "connect"
)
public class ConnectMonitor {

    private static transient IpChange $ipChange;

    @Dim(name = "is_success")
    public String success;
    @Dim(name = "is_master")
    public String isMaster;
    @Dim(name = "app_state")
    public String appState;
    @Dim(name = "net_state")
    public String netState;
    @Dim(name = "net_type")
    public String netType;
    @Dim(name = "level")
    public String level;
    @Val(name = "cost_time")
    public double costTime;

    @NonNull
    @Override
    public String toString() {
        // When AndroidInstantRuntime reports that the handler in $ipChange supports this method's
        // id, the handler's result replaces the string built below.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40880")) {
            return (String) change.ipc$dispatch("40880", new Object[]{this});
        }
        return "ConnectMonitor{" + "success='" + success + '\'' + ", isMaster='" + isMaster + '\'' + ", appState='" + appState + '\'' + ", netState='" + netState + '\'' + ", netType='" + netType + '\'' + ", level='" + level + '\'' + ", costTime=" + costTime + '}';
    }
}
