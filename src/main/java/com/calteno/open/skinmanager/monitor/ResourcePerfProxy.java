/*
 * Monitor target for resource-use reports, built only through its Builder. Setters add named
 * dimensions or measures to the builder's own sets, in any order. build then creates the proxy
 * with a fixed module, point and noise flag and attaches those sets.
 * MonitorUtils.trackLoadResourceFail uses it for resource load errors.
 */
package com.calteno.open.skinmanager.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ResourcePerfProxy extends MonitorTarget {


    /**
     * Private, so build is the only way to get an instance. Module and point must stay equal to
     * ResourcePerf's ModulePoint.
     */
    private ResourcePerfProxy() {
        setModule("SkinResource");
        setPoint("SkinResourceUse");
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
         * Call last. A setter that is never called adds nothing, so its dimension is absent.
         */
        public ResourcePerfProxy build() {
            ResourcePerfProxy resourcePerfProxy = new ResourcePerfProxy();
            resourcePerfProxy.setDimensionSet(dimensionSet);
            resourcePerfProxy.setMeasureSet(measureSet);
            return resourcePerfProxy;
        }

        public Builder setErrorMessage(String value) {
            dimensionSet.addDimension("error_message", value);
            return this;
        }

        public Builder setErrorStack(String value) {
            dimensionSet.addDimension("error_stack", value);
            return this;
        }

        public Builder setItemSkinName(String value) {
            dimensionSet.addDimension("item_skin_name", value);
            return this;
        }

        public Builder setItemSkinResourceId(String value) {
            dimensionSet.addDimension("item_skin_resource_id", value);
            return this;
        }

        public Builder setItemSkinResourceName(String value) {
            dimensionSet.addDimension("item_skin_resource_name", value);
            return this;
        }

        public Builder setItemSkinVersion(String value) {
            dimensionSet.addDimension("item_skin_version", value);
            return this;
        }

        /**
         * success_count goes into the measure set, while every other setter here adds a dimension.
         */
        public Builder setSuccessCount(double value) {
            measureSet.addMeasure("success_count", value);
            return this;
        }
    }

}
