/*
 * Builds the monitor record that DownloadTrackerUtil sends to Seer for the emotion download point.
 * Builder.create returns a fresh builder, and each setter adds one named dimension to its
 * DimensionSet and returns the builder for chaining. build places the builder's dimension and
 * measure sets into a new proxy whose private constructor fixes the module, point and noise
 * tracking.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 直播相关追踪模型
 */

public class DownloadManagerMonitorProxy extends MonitorTarget {
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Filled by the setters and handed to the proxy in build; no setter adds anything to
         * measureSet.
         */
        private DimensionSet dimensionSet = new DimensionSet();

        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private; create is the public way to get a builder.
         */
        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "87548")) {
                return (Builder) $ipChange.ipc$dispatch("87548", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Module, point and the noise flag come from the proxy constructor, so only the dimensions
         * vary from one record to the next.
         */
        public DownloadManagerMonitorProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "87547")) {
                return (DownloadManagerMonitorProxy) $ipChange.ipc$dispatch("87547", new Object[]{this});
            }
            DownloadManagerMonitorProxy builderInstance = new DownloadManagerMonitorProxy();
            builderInstance.setDimensionSet(this.dimensionSet);
            builderInstance.setMeasureSet(this.measureSet);
            return builderInstance;
        }

        public Builder setErrorCode(String errorCode) {
            if (AndroidInstantRuntime.support($ipChange, "87549")) {
                return (Builder) $ipChange.ipc$dispatch("87549", new Object[]{this, errorCode});
            }
            // Dimension keys are written as literals in each setter; they are the same strings as
            // the @Dim names in DownloadManagerMonitor.
            this.dimensionSet.addDimension("error_code", errorCode);
            return this;
        }

        public Builder setIsRetry(String isRetry) {
            if (AndroidInstantRuntime.support($ipChange, "87550")) {
                return (Builder) $ipChange.ipc$dispatch("87550", new Object[]{this, isRetry});
            }
            this.dimensionSet.addDimension("is_retry", isRetry);
            return this;
        }

        public Builder setPackageId(String packageId) {
            if (AndroidInstantRuntime.support($ipChange, "87551")) {
                return (Builder) $ipChange.ipc$dispatch("87551", new Object[]{this, packageId});
            }
            this.dimensionSet.addDimension("package_id", packageId);
            return this;
        }

        public Builder setPackageType(String packageType) {
            if (AndroidInstantRuntime.support($ipChange, "87552")) {
                return (Builder) $ipChange.ipc$dispatch("87552", new Object[]{this, packageType});
            }
            this.dimensionSet.addDimension("package_type", packageType);
            return this;
        }

        public Builder setScene(String scene) {
            if (AndroidInstantRuntime.support($ipChange, "87553")) {
                return (Builder) $ipChange.ipc$dispatch("87553", new Object[]{this, scene});
            }
            this.dimensionSet.addDimension("scene", scene);
            return this;
        }

        public Builder setStatusCode(String statusCode) {
            if (AndroidInstantRuntime.support($ipChange, "87554")) {
                return (Builder) $ipChange.ipc$dispatch("87554", new Object[]{this, statusCode});
            }
            this.dimensionSet.addDimension("status_code", statusCode);
            return this;
        }
    }

    /**
     * Private, so proxies come only from Builder.build, and every one gets the emotion_package
     * module, the emotions_load point and noise tracking turned on.
     */
    private DownloadManagerMonitorProxy() {
        setModule(DownloadManagerMonitor.STAT_EMOTION_DOWNLOAD_MONITOR);
        setPoint(DownloadManagerMonitor.STAT_EMOTION_DOWNLOAD_POINT);
        setNoiseTrack(true);
    }
}
