/*
 * Builds monitoring records for the "security_api"/"hook_stack" point. Builder.create() starts
 * with an empty dimension set and an empty measure set, and the chained setters fill them. build()
 * hands both sets to a new proxy whose module and point are fixed in its constructor.
 */
package com.alibaba.android.rimet.adapter.security.ut;

public class SecurityApiHookStackProxy extends com.calteno.open.seer.annotation.model.MonitorTarget {

    /**
     * Only reachable through Builder.build(); the point "hook_stack" is the single difference from
     * SecurityApiHookEnvProxy.
     */
    private SecurityApiHookStackProxy() {
        super();
        this.setModule("security_api");
        this.setPoint("hook_stack");
        this.setNoiseTrack(false);

    }

	public static class Builder {

        private com.calteno.open.seer.annotation.model.dim.DimensionSet dimensionSet = new com.calteno.open.seer.annotation.model.dim.DimensionSet();

        private com.calteno.open.seer.annotation.model.measure.MeasureSet measureSet = new com.calteno.open.seer.annotation.model.measure.MeasureSet();

        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public SecurityApiHookStackProxy build() {
            SecurityApiHookStackProxy targetProxy = new SecurityApiHookStackProxy();
            targetProxy.setDimensionSet(this.dimensionSet);
            targetProxy.setMeasureSet(this.measureSet);
            return targetProxy;
        }

        public Builder setCost(double val) {
            measureSet.addMeasure("cost", val);
            return this;
        }

        /**
         * Each setter returns the same builder so calls chain, for example
         * create().setIsHook(a).setHookPoint(p).setCost(c).build().
         */
        public Builder setHookCheckProcess(String val) {
            dimensionSet.addDimension("hookCheckProcess", val);
            return this;
        }


        public Builder setHookPoint(String val) {
            dimensionSet.addDimension("hookPoint", val);
            return this;
        }


        public Builder setIsHook(String val) {
            dimensionSet.addDimension("isHook", val);
            return this;
        }


	}


}
