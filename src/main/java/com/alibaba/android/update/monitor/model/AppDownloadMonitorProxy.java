/*
 * Defines a monitor target for the "app_download" point, assembled by its nested builder. Callers
 * get a Builder from create and chain setters; each setter adds one keyed entry to the builder's
 * dimension set or measure set. They then call build, which makes a proxy fixed to module
 * "st_update_mdl" and point "app_download" and attaches both sets. The constructor is private, so
 * build is the only way to get an instance.
 */
package com.alibaba.android.update.monitor.model;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AppDownloadMonitorProxy extends MonitorTarget {
    private AppDownloadMonitorProxy() {
        setModule("st_update_mdl");
        setPoint("app_download");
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

        public Builder setBusiness(String business) {
            dimensionSet.addDimension("business", business);
            return this;
        }

        public Builder setAppDownloadStatus(String appDownloadStatus) {
            dimensionSet.addDimension("app_download_status",appDownloadStatus);
            return this;
        }

        public Builder setAppDownloadErrcode(String appDownloadErrcode) {
            dimensionSet.addDimension("app_download_errcode",appDownloadErrcode);
            return this;
        }

        public Builder setAppDownloadStart(double appDownloadStart) {
            measureSet.addMeasure("app_download_start", appDownloadStart);
            return this;
        }

        public Builder setAppDownloadEnd(double appDownloadEnd) {
            measureSet.addMeasure("app_download_end", appDownloadEnd);
            return this;
        }

        public Builder setAppDownloadSize(double appDownloadSize) {
            measureSet.addMeasure("app_download_size", appDownloadSize);
            return this;
        }

        public Builder setAppDownloadInterval(double appDownloadInterval) {
            measureSet.addMeasure("app_download_interval", appDownloadInterval);
            return this;
        }

        /**
         * Each call makes a new proxy and attaches this builder's current dimension and measure
         * sets to it.
         */
        public AppDownloadMonitorProxy build() {
            AppDownloadMonitorProxy appDownloadMonitorProxy = new AppDownloadMonitorProxy();
            appDownloadMonitorProxy.setDimensionSet(dimensionSet);
            appDownloadMonitorProxy.setMeasureSet(measureSet);
            return appDownloadMonitorProxy;
        }


    }
}
