/*
 * Builds monitoring targets for the "so"/"re_loader" point. A Builder collects string dimensions
 * under the same keys that SoSeerMonitor declares. build() then puts them, with an empty measure
 * set, into a target whose module and point are fixed. Callers chain create(), any setters, then
 * build().
 */
package com.alibaba.android.rimet.aop;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SoSeerMonitorProxy extends MonitorTarget{

    /**
     * Private, so only the Builder can create instances; module and point match SoSeerMonitor's
     * annotation, and noise tracking is turned off.
     */
    private SoSeerMonitorProxy(){
        super();
        setModule("so");
        setPoint("re_loader");
        setNoiseTrack(false);
    }

    public static class Builder {

        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Measures stay empty, since no Builder method adds to measureSet.
         */
        public SoSeerMonitorProxy build() {
            SoSeerMonitorProxy restartMonitor = new SoSeerMonitorProxy();
            restartMonitor.setDimensionSet(dimensionSet);
            restartMonitor.setMeasureSet(measureSet);
            return restartMonitor;
        }

        /**
         * Each setter stores its value under a fixed dimension key and returns this for chaining.
         */
        public Builder setLoadIsNew(String loadIsNew) {
            dimensionSet.addDimension("load_is_new", loadIsNew);
            return this;
        }

        public Builder setLoadState(String loadState) {
            dimensionSet.addDimension("load_state", loadState);
            return this;
        }

        public Builder setSoName(String soName) {
            dimensionSet.addDimension("so_name", soName);
            return this;
        }
    }
}
