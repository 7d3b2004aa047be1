/*
 * Assembles reports for the Page_Video/STPlayLiveDowngradeExperience point by hand, using the same
 * keys as the annotated VideoLiveDowngradeMonitor. String setters add dimensions, the count and
 * time setters add measures, and build wraps both sets in a new proxy. The proxy's private
 * constructor fixes the module, the point and disabled noise tracking. Every setter returns the
 * same builder, so a report is written as create, a chain of setters, then build.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class VideoLiveDowngradeMonitorProxy extends MonitorTarget {

    private VideoLiveDowngradeMonitorProxy() {
        this.setModule("Page_Video");
        this.setPoint("STPlayLiveDowngradeExperience");
        // Noise tracking is always off here, since Builder.build is the only caller of this
        // private constructor.
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensions;
        private MeasureSet measures;

        /**
         * The constructor is package-private, so code outside the package goes through create.
         * Each setter adds one named entry to one of these two sets.
         */
        Builder() {
            this.dimensions = new DimensionSet();
            this.measures = new MeasureSet();
        }

        public static Builder create() {
            // If the runtime reports a replacement for this key, the dispatched result is returned
            // in place of a fresh builder; every method of this builder has the same guard.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97801")) {
                return (Builder) ipChange.ipc$dispatch("97801", new Object[0]);
            }
            return new Builder();
        }

        public VideoLiveDowngradeMonitorProxy build() {
            // The proxy is given this builder's own set objects, so building twice from one
            // builder yields proxies that share them.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97800")) {
                return (VideoLiveDowngradeMonitorProxy) ipChange.ipc$dispatch("97800", new Object[]{this});
            }
            VideoLiveDowngradeMonitorProxy videoLiveDowngradeMonitorProxy = new VideoLiveDowngradeMonitorProxy();
            videoLiveDowngradeMonitorProxy.setDimensionSet(this.dimensions);
            videoLiveDowngradeMonitorProxy.setMeasureSet(this.measures);
            return videoLiveDowngradeMonitorProxy;
        }

        public Builder setDowngradeCode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97802")) {
                return (Builder) ipChange.ipc$dispatch("97802", new Object[]{this, str});
            }
            // The downgrade code is a string dimension on this point, while the non-live builder
            // records its code as a numeric measure.
            this.dimensions.addDimension("downgrade_code", str);
            return this;
        }

        /**
         * The count is taken as a double, although the annotated field is an int, so a count of 3
         * is recorded as the measure 3.0.
         */
        public Builder setDowngradeCount(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97803")) {
                return (Builder) ipChange.ipc$dispatch("97803", new Object[]{this, Double.valueOf(d)});
            }
            this.measures.addMeasure("downgrade_count", d);
            return this;
        }

        public Builder setDowngradeOriginUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97804")) {
                return (Builder) ipChange.ipc$dispatch("97804", new Object[]{this, str});
            }
            this.dimensions.addDimension("downgrade_origin_url", str);
            return this;
        }

        /**
         * The time is likewise passed as a double measure, while the annotated model holds it as a
         * long.
         */
        public Builder setDowngradeTime(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97805")) {
                return (Builder) ipChange.ipc$dispatch("97805", new Object[]{this, Double.valueOf(d)});
            }
            this.measures.addMeasure("downgrade_time", d);
            return this;
        }

        public Builder setIsDowngradeSuccess(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97806")) {
                return (Builder) ipChange.ipc$dispatch("97806", new Object[]{this, str});
            }
            this.dimensions.addDimension("is_downgrade_success", str);
            return this;
        }

        public Builder setItemTitle(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97807")) {
                return (Builder) ipChange.ipc$dispatch("97807", new Object[]{this, str});
            }
            this.dimensions.addDimension("item_title", str);
            return this;
        }

        /**
         * origin_url is a separate key from downgrade_origin_url; setting one never fills the
         * other.
         */
        public Builder setOriginUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97808")) {
                return (Builder) ipChange.ipc$dispatch("97808", new Object[]{this, str});
            }
            this.dimensions.addDimension("origin_url", str);
            return this;
        }
    }
}
