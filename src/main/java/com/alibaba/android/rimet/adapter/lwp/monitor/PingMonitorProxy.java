/*
 * Builds the same ping record by hand with the same keys as PingMonitor. A Builder gathers
 * dimension and measure values, and build() hands them to a new proxy whose constructor fixes the
 * module and point. Callers go through Builder.create(), call setters in any order, then call
 * build().
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class PingMonitorProxy extends MonitorTarget {

    /**
     * Private so that only the Builder can create instances; noise tracking is switched off for
     * each one.
     */
    private PingMonitorProxy() {
        setModule("net_lwp");
        setPoint("ping");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Each setter writes one fixed key here, so a dimension whose setter is never called is
         * never added to the record.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        public static Builder create() {
            return new Builder();
        }

        Builder() {
        }

        /**
         * Attaches the builder's own set objects to the new proxy, so the values passed to earlier
         * setter calls are what the record carries.
         */
        public PingMonitorProxy build() {
            PingMonitorProxy monitorProxy = new PingMonitorProxy();
            monitorProxy.setDimensionSet(dimensionSet);
            monitorProxy.setMeasureSet(measureSet);
            return monitorProxy;
        }

        public Builder setAppState(String appState) {
            dimensionSet.addDimension("app_state", appState);
            return this;
        }

        public Builder setCostTime(double costTime) {
            measureSet.addMeasure("cost_time", costTime);
            return this;
        }

        public Builder setForeQuickPing(String isForeQuickPing) {
            dimensionSet.addDimension("fore_quick_ping", isForeQuickPing);
            return this;
        }

        public Builder setIsSuccess(String isSuccess) {
            dimensionSet.addDimension("is_success", isSuccess);
            return this;
        }

        public Builder setLevel(String level) {
            dimensionSet.addDimension("level", level);
            return this;
        }

        public Builder setNetState(String netState) {
            dimensionSet.addDimension("net_state", netState);
            return this;
        }

        public Builder setPingType(String pingType) {
            dimensionSet.addDimension("ping_type", pingType);
            return this;
        }

    }
}
