/*
 * Builds the same run_task report as DetectionBaseMonitor by setting module and point by hand. A
 * builder collects the ipv6_type and state dimensions, and build wraps them in a new proxy.
 */
package com.alibaba.android.rimet.ipv6detect.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class DetectionBaseMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build, and noise tracking is turned off for
     * each one.
     */
    private DetectionBaseMonitorProxy() {
        super();
        setModule("st_ipv6_detection");
        setPoint("run_task");
        setNoiseTrack(false);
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
         * Each call makes a new proxy and attaches this builder's dimension and measure sets to
         * it.
         */
        public DetectionBaseMonitorProxy build() {
            DetectionBaseMonitorProxy proxy = new DetectionBaseMonitorProxy();
            proxy.setDimensionSet(dimensionSet);
            proxy.setMeasureSet(measureSet);
            return proxy;
        }

        public Builder setIpv6Type(String val) {
            dimensionSet.addDimension("ipv6_type", val);
            return this;
        }

        public Builder setState(String val) {
            dimensionSet.addDimension("state", val);
            return this;
        }
    }

}
