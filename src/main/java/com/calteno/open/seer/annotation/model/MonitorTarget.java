/*
 * Report entity that adds a dimension set and a measure set to what it inherits from Target.
 * Alarm, for instance, fills in the module, the point and both sets before handing it to the
 * tracker. The equals and hashCode overrides only defer to Target and add nothing for the two
 * sets.
 */
package com.calteno.open.seer.annotation.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.annotation.model.target.Target;

/**
 * 用于上报的实体点
 */

public class MonitorTarget extends Target {
    private static transient IpChange $ipChange;
    /**
     * Both sets start null, and the setters store the given reference without copying, so later
     * changes to that set show through here.
     */
    private DimensionSet mDimensionSet;
    private MeasureSet mMeasureSet;

    @Override
    public boolean equals(Object o) {
        // A true result from support forwards the call to $ipChange; otherwise Target's equality
        // applies.
        if(AndroidInstantRuntime.support($ipChange,"2073")) {
            return (boolean) $ipChange.ipc$dispatch("2073", new Object[]{this,o});
        }
        return super.equals(o);
    }

    public DimensionSet getDimSet() {
        if(AndroidInstantRuntime.support($ipChange,"2242")) {
            return (DimensionSet) $ipChange.ipc$dispatch("2242", new Object[]{this});
        }
        return mDimensionSet;
    }

    /**
     * Returns the same field as getDimSet, without the dispatch check.
     */
    public DimensionSet getDimensionSet() {
        return mDimensionSet;
    }

    public MeasureSet getMeasureSet() {
        if(AndroidInstantRuntime.support($ipChange,"2340")) {
            return (MeasureSet) $ipChange.ipc$dispatch("2340", new Object[]{this});
        }
        return mMeasureSet;
    }

    @Override
    public int hashCode() {
        if(AndroidInstantRuntime.support($ipChange,"2471")) {
            return (int) $ipChange.ipc$dispatch("2471", new Object[]{this});
        }
        return super.hashCode();
    }

    public void setDimensionSet(DimensionSet dimension) {
        if(AndroidInstantRuntime.support($ipChange,"2491")) {
            $ipChange.ipc$dispatch("2491", new Object[]{this,dimension});
            return;
        }
        mDimensionSet = dimension;
    }

    public void setMeasureSet(MeasureSet measure) {
        if(AndroidInstantRuntime.support($ipChange,"2657")) {
            $ipChange.ipc$dispatch("2657", new Object[]{this,measure});
            return;
        }
        mMeasureSet = measure;
    }

}
