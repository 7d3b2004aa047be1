/*
 * Builds a monitor target for the same miniapp download_cost point as the annotated model, filling
 * its dimension and measure sets through a builder. Call create, set the network type and total
 * time, then build.
 */
package com.alibaba.lightapp.nebula.preload.stat;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class MiniAppDownloadMonitorProxy extends MonitorTarget {
    /**
     * Private, so targets come only from Builder.build; the module and point names are fixed here.
     */
    private MiniAppDownloadMonitorProxy() {
        setModule("miniapp");
        setPoint("download_cost");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private; outside the package, create is the way to get a builder.
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Each build makes a new target but passes it this builder's same set objects, so targets
         * built twice from one builder are given the same sets.
         */
        public MiniAppDownloadMonitorProxy build() {
            MiniAppDownloadMonitorProxy proxy = new MiniAppDownloadMonitorProxy();
            proxy.setDimensionSet(this.dimensionSet);
            proxy.setMeasureSet(this.measureSet);
            return proxy;
        }

        public Builder setDownloadNetType(String downloadNetType) {
            this.dimensionSet.addDimension("downloadNetType", downloadNetType);
            return this;
        }

        public Builder setTotalTime(double totalTime) {
            this.measureSet.addMeasure("totalTime", totalTime);
            return this;
        }
    }
}
