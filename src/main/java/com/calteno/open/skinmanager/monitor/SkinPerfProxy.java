/*
 * Monitor target for skin load results, created only through its Builder. Setters add string
 * dimensions or the two millisecond measures to the builder's sets, and build attaches them to a
 * proxy with module skin, point load_state and noise tracking on. MonitorUtils.trackSkinLoadResult
 * fills every field and sends a target only when its change check passes.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SkinPerfProxy extends MonitorTarget {

    /**
     * Must match SkinPerf's ModulePoint values. Being private leaves build as the only source of
     * instances.
     */
    private SkinPerfProxy() {
        setModule("skin");
        setPoint("load_state");
        setNoiseTrack(true);
    }

    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public SkinPerfProxy build() {
            SkinPerfProxy skinPerfProxy = new SkinPerfProxy();
            skinPerfProxy.setDimensionSet(dimensionSet);
            skinPerfProxy.setMeasureSet(measureSet);
            return skinPerfProxy;
        }

        /**
         * The int result code arrives as its decimal string, so 1000 becomes "1000".
         */
        public Builder setCode(String value) {
            dimensionSet.addDimension("code", value);
            return this;
        }

        public Builder setMessage(String value) {
            dimensionSet.addDimension("message", value);
            return this;
        }

        /**
         * Load times go into the measure set, matching SkinPerf's Val fields.
         */
        public Builder setSdkLoadMillis(double value) {
            measureSet.addMeasure("sdk_load_millis", value);
            return this;
        }

        public Builder setSkinName(String value) {
            dimensionSet.addDimension("skin_name", value);
            return this;
        }

        public Builder setSkinVersion(String value) {
            dimensionSet.addDimension("skin_version", value);
            return this;
        }

        public Builder setThemeLoadMillis(double value) {
            measureSet.addMeasure("theme_load_millis", value);
            return this;
        }
    }
}
