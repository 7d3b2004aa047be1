/*
 * Builds a MonitorTarget for point load_config of module home_entry_ai_config, the same names the
 * AILoadConfigMonitor annotations declare. Callers get a Builder from create, add the is_success
 * and error_reason dimensions and the cost measure, then call build. build creates a target
 * through the private constructor and attaches the builder's two sets.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AILoadConfigMonitorProxy extends MonitorTarget {

    /**
     * Private, so a target is made only by Builder.build, which ensures module, point and the
     * disabled noise tracking are set on every instance.
     */
    private AILoadConfigMonitorProxy() {
        setModule("home_entry_ai_config");
        setPoint("load_config");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Each builder starts with its own empty dimension and measure sets, which the setters
         * fill and build hands to the target.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41043")) {
                return (Builder) change.ipc$dispatch("41043", new Object[0]);
            }
            return new Builder();
        }

        public AILoadConfigMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41027")) {
                return (AILoadConfigMonitorProxy) change.ipc$dispatch("41027", new Object[]{this});
            }
            // The target receives the builder's set objects as they stand when build is called.
            AILoadConfigMonitorProxy miscMonitor = new AILoadConfigMonitorProxy();
            miscMonitor.setDimensionSet(this.dimensionSet);
            miscMonitor.setMeasureSet(this.measureSet);
            return miscMonitor;
        }

        public Builder setIsSuccess(String isSuccess) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41075")) {
                return (Builder) change.ipc$dispatch("41075", new Object[]{this, isSuccess});
            }
            // Stored exactly as given; MonitorTools passes "1" for success and "0" for failure.
            this.dimensionSet.addDimension("is_success", isSuccess);
            return this;
        }

        public Builder setErrorReason(String errorReason) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41060")) {
                return (Builder) change.ipc$dispatch("41060", new Object[]{this, errorReason});
            }
            this.dimensionSet.addDimension("error_reason", errorReason);
            return this;
        }

        public Builder setCost(double cost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41047")) {
                return (Builder) change.ipc$dispatch("41047", new Object[]{this, cost});
            }
            // cost is recorded as a numeric measure rather than a dimension, so a 30 ms load
            // becomes 30.0.
            this.measureSet.addMeasure("cost", cost);
            return this;
        }
    }
}
