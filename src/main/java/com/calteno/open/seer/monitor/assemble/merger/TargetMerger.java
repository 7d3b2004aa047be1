/*
 * Second level of the merge chain: it splits one parameter group's reports by monitor point,
 * keeping a DimensionMerger per Target and forwarding each MonitorTarget to it.
 */
package com.calteno.open.seer.monitor.assemble.merger;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.interfaces.IMerge;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.target.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * monitor point merger
 *
 */
public class TargetMerger implements IMerge<MonitorTarget> {

    private static transient IpChange $ipChange;
    /**
     * The map is looked up with the MonitorTarget itself as key, so matching depends on Target's
     * equals and hashCode. Each DimensionMerger is built from the first target seen for its key,
     * which fixes its module, point and registered definition.
     */
    private Map<Target, DimensionMerger> dimensionMergers = new HashMap<>();

    public Map<Target, DimensionMerger> getMergeMap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22352")) {
            return (Map<Target, DimensionMerger>)change.ipc$dispatch("22352", new Object[] { this });
        }

        return dimensionMergers;
    }

    @Override
    public int merge(MonitorTarget target) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22361")) {
            return (int)change.ipc$dispatch("22361", new Object[] { this,target });
        }

        DimensionMerger dimensionMerger = dimensionMergers.get(target);
        if (dimensionMerger == null) {
            dimensionMerger = new DimensionMerger(target);
            dimensionMergers.put(target, dimensionMerger);
        }
        // Returns the DimensionMerger's count unchanged.
        return dimensionMerger.merge(target);
    }
}
