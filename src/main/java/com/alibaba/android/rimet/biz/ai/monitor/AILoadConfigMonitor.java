/*
 * Annotated record of point load_config in module home_entry_ai_config, with is_success and
 * error_reason as dimensions and cost as a measured value.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "home_entry_ai_config", point = "load_config")
public class AILoadConfigMonitor {
    private static transient IpChange $ipChange;

    @Dim(name = "is_success")
    public String success;

    @Dim(name = "error_reason")
    public String errorReason;

    @Val(name = "cost")
    public double cost;

    @Override
    @NonNull
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41246")) {
            return (String) change.ipc$dispatch("41246", new Object[]{this});
        }
        // String fields are quoted and null prints as null, for example
        // AILoadConfigMonitor{success='1', errorReason='null', cost=30.0}.
        return "AILoadConfigMonitor{" +
                "success='" + success + '\'' +
                ", errorReason='" + errorReason + '\'' +
                ", cost=" + cost +
                '}';
    }
}
