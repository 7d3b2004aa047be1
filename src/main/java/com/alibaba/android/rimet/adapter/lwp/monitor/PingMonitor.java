/*
 * Describes one ping record for the "ping" point of module "net_lwp" declaratively: each string
 * field becomes a dimension and costTime a measure, named by its annotation rather than by the
 * field name.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import androidx.annotation.NonNull;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "net_lwp", point = "ping")
public class PingMonitor {
    @Dim(name = "is_success")
    public String success;
    @Dim(name = "ping_type")
    public String pingType;
    @Dim(name = "app_state")
    public String appState;
    @Dim(name = "fore_quick_ping")
    public String isForeQuickPing;
    @Dim(name = "net_state")
    public String netState;
    @Dim(name = "level")
    public String level;
    /**
     * The only numeric value in the record, so it is tagged as a measure while every other field
     * is a string dimension.
     */
    @Val(name = "cost_time")
    public double costTime;

    @NonNull
    @Override
    public String toString() {
        return "PingMonitor{" +
                "success='" + success + '\'' +
                ", pingType='" + pingType + '\'' +
                ", appState='" + appState + '\'' +
                ", netState='" + netState + '\'' +
                ", level='" + level + '\'' +
                ", costTime=" + costTime +
                '}';
    }
}
