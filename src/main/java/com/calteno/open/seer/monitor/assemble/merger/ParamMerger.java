/*
 * Top of the merge chain: a process-wide singleton that splits reports by their common parameters.
 * commit finds or creates the TargetMerger for the given CommonParam and passes the target down,
 * returning the count that comes back up from MeasureMerger. getParamsMap exposes the live map for
 * reading the grouped results, and clear drops every group at once.
 */
package com.calteno.open.seer.monitor.assemble.merger;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.monitor.params.CommonParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据参数分组合并。
 */
public class ParamMerger {

    private static transient IpChange $ipChange;

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static ParamMerger instance = new ParamMerger();

    private ParamMerger() {
    }

    public static ParamMerger getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22300")) {
            return (ParamMerger)change.ipc$dispatch("22300", new Object[] {  });
        }

        return instance;
    }

    /**
     * Grouping relies on CommonParam's equals and hashCode, so parameters that compare equal share
     * one TargetMerger.
     */
    private Map<CommonParam, TargetMerger> targetMergers = new HashMap<>();

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22214")) {
            change.ipc$dispatch("22214", new Object[] { this });
            return;
        }

        targetMergers.clear();
    }

    public int commit(CommonParam param, MonitorTarget target) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22285")) {
            return (int)change.ipc$dispatch("22285", new Object[] { this,param,target });
        }

        // Creates one TargetMerger per distinct parameter set, on its first commit.
        TargetMerger targetMerger = targetMergers.get(param);
        if (targetMerger == null) {
            targetMerger = new TargetMerger();
            targetMergers.put(param, targetMerger);
        }
        return targetMerger.merge(target);
    }

    public Map<CommonParam, TargetMerger> getParamsMap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22335")) {
            return (Map<CommonParam, TargetMerger>)change.ipc$dispatch("22335", new Object[] { this });
        }

        return targetMergers;
    }
}
