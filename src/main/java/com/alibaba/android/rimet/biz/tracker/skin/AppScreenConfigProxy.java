/*
 * MonitorTarget for module "app_conf", point "screen", assembled through Builder. Density,
 * orientation and status-bar height are all stored as string dimensions. No setter adds a measure,
 * so the measure set passed by build() stays empty. SkinTracker.trackScreenConfig fills and sends
 * it.
 */
package com.alibaba.android.rimet.biz.tracker.skin;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AppScreenConfigProxy extends MonitorTarget {

    /**
     * The constructor is private, so instances come only from build(), with noise tracking off.
     */
    private AppScreenConfigProxy() {
        this.setModule("app_conf");
        this.setPoint("screen");
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public AppScreenConfigProxy build() {
            AppScreenConfigProxy monitorPoint = new AppScreenConfigProxy();
            monitorPoint.setDimensionSet(dimensionSet);
            monitorPoint.setMeasureSet(measureSet);
            return monitorPoint;
        }

        /**
         * 功能描述：密度
         */
        public Builder setDensity(String density) {
            dimensionSet.addDimension("density", density);
            return this;
        }

        /**
         * 功能描述：方向
         */
        public Builder setOrient(String orient) {
            dimensionSet.addDimension("orient", orient);
            return this;
        }

        /**
         * 功能描述：StatusBar高度
         */
        public Builder setStatusBarPt(String statusBarPt) {
            // SkinTracker passes the height after dividing pixels by density.
            dimensionSet.addDimension("status_bar_pt", statusBarPt);
            return this;
        }


    }

}
