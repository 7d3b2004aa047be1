/*
 * Holds a step total as a float, with a record time and a source string. Each accessor, like
 * equals and toString, first asks AndroidInstantRuntime whether $ipChange supports its key and,
 * when it does, returns ipc$dispatch's result in place of its own body. Equality and hashing look
 * only at the total.
 */
package com.alibaba.android.qgsport.step.bean;

import cn.alrebex.securityapimanager.SecurityApiManager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StepInfoBean implements Cloneable {

    // Looked up by name by the patch runtime
    private static transient IpChange $ipChange;

    float totalSteps;
    /**
     * Stays 0 until setRecordTime is called.
     */
    long recordTime = 0L;

    String source;

    /**
     * Compares only totalSteps, so two records with different recordTime or source are equal;
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f.
     */
    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "32067")) {
            return (Boolean) $ipChange.ipc$dispatch("32067", new Object[]{this, o});
        }
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StepInfoBean that = (StepInfoBean) o;
        return Float.compare(that.totalSteps, totalSteps) == 0;
    }

    @Override
    public int hashCode() {
        // floatToIntBits follows the same rules as Float.compare, so hashCode stays consistent
        // with equals; 0.0f and -0.0f give different bits and also compare unequal.
        return Float.floatToIntBits(totalSteps);
    }

    public long getRecordTime() {
        if (AndroidInstantRuntime.support($ipChange, "32072")) {
            return (Long) $ipChange.ipc$dispatch("32072", new Object[]{this});
        }
        return recordTime;
    }

    public String getSource() {
        if (AndroidInstantRuntime.support($ipChange, "32075")) {
            return (String) $ipChange.ipc$dispatch("32075", new Object[]{this});
        }
        return source;
    }

    public float getTotalSteps() {
        // This call runs before the dispatch check, so it happens even when the getter's body is
        // replaced by ipc$dispatch.
        SecurityApiManager.invade();
        if (AndroidInstantRuntime.support($ipChange, "32080")) {
            return (Float) $ipChange.ipc$dispatch("32080", new Object[]{this});
        }
        return totalSteps;
    }

    public void setRecordTime(long recordTime) {
        if (AndroidInstantRuntime.support($ipChange, "32083")) {
            $ipChange.ipc$dispatch("32083", new Object[]{this, recordTime});
            return;
        }
        this.recordTime = recordTime;
    }

    public void setSource(String source) {
        if (AndroidInstantRuntime.support($ipChange, "32087")) {
            $ipChange.ipc$dispatch("32087", new Object[]{this, source});
            return;
        }
        this.source = source;
    }

    public void setTotalSteps(float totalSteps) {
        if (AndroidInstantRuntime.support($ipChange, "32090")) {
            $ipChange.ipc$dispatch("32090", new Object[]{this, totalSteps});
            return;
        }
        this.totalSteps = totalSteps;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "32095")) {
            return (String) $ipChange.ipc$dispatch("32095", new Object[]{this});
        }
        // Only totalSteps is printed; recordTime and source are omitted.
        return "StepInfoBean{" +
                ", totalSteps=" + totalSteps +
                '}';
    }
}
