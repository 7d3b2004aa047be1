/*
 * Monitor target for H5 skin load reports, created only by its Builder. Each setter adds one
 * string dimension to the builder's set, and build makes the proxy with module skin_h5, point
 * load_state and noise tracking on. MonitorUtils.trackSkinH5LoadResult calls every setter before
 * build.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SkinH5PerfProxy extends MonitorTarget {

    /**
     * These values must stay equal to SkinH5Perf's ModulePoint, or the two describe different
     * points.
     */
    private SkinH5PerfProxy(){
        setModule("skin_h5");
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

        /**
         * The measure set stays empty, since no setter here adds a measure.
         */
        public SkinH5PerfProxy build() {
            SkinH5PerfProxy skinH5PerfProxy = new SkinH5PerfProxy();
            skinH5PerfProxy.setDimensionSet(dimensionSet);
            skinH5PerfProxy.setMeasureSet(measureSet);
            return skinH5PerfProxy;
        }

        public Builder setLoadState(String value) {
            dimensionSet.addDimension("load_state", value);
            return this;
        }

        public Builder setMainUrl(String value) {
            dimensionSet.addDimension("main_url", value);
            return this;
        }

        public Builder setResourceType(String value) {
            dimensionSet.addDimension("resource_type", value);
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
    }
}
