/*
 * MonitorTarget for module "host", point "launch_cost", assembled through Builder. Each setter
 * adds one named measure, or the launchStatus dimension, to sets the builder holds, and build()
 * puts both sets on a new target. Its names match the LaunchCostMonitor annotations.
 */
package com.alibaba.android.rimet.biz.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LaunchCostMonitorProxy extends MonitorTarget {

    /**
     * The constructor is private, so instances come only from Builder.build(). Noise tracking is
     * switched off for this point.
     */
    private LaunchCostMonitorProxy() {
        this.setModule("host");
        this.setPoint("launch_cost");
        this.setNoiseTrack(false);
    }

    /**
     * Any setter that is not called leaves its name out of the sets that build() attaches.
     */
    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public LaunchCostMonitorProxy build() {
            LaunchCostMonitorProxy monitorPoint = new LaunchCostMonitorProxy();
            monitorPoint.setDimensionSet(dimensionSet);
            monitorPoint.setMeasureSet(measureSet);
            return monitorPoint;
        }


        /**
         * Every setter returns the same builder so calls can be chained before build().
         */
        public Builder setAttach2SplashTime(double attach2SplashTime) {
            measureSet.addMeasure("attach2SplashTime", attach2SplashTime);
            return this;
        }


        public Builder setAttachBaseTime(double attachBaseTime) {
            measureSet.addMeasure("attachBaseTime", attachBaseTime);
            return this;
        }


        public Builder setHomeLaunchTime(double homeLaunchTime) {
            measureSet.addMeasure("homeLaunchTime", homeLaunchTime);
            return this;
        }


        public Builder setLaunchStatus(String launchStatus) {
            dimensionSet.addDimension("launchStatus", launchStatus);
            return this;
        }


        public Builder setSplash2HomeTime(double splash2HomeTime) {
            measureSet.addMeasure("splash2HomeTime", splash2HomeTime);
            return this;
        }


        public Builder setSplashLaunchTime(double splashLaunchTime) {
            measureSet.addMeasure("splashLaunchTime", splashLaunchTime);
            return this;
        }


        public Builder setTotalTime(double totalTime) {
            measureSet.addMeasure("totalTime", totalTime);
            return this;
        }


    }

}
