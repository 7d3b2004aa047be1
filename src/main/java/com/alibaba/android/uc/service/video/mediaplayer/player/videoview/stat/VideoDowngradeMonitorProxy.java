/*
 * Builds reports for the same Page_Video/STPlayDowngradeExperience point without annotations.
 * Builder.create starts empty dimension and measure sets, and each setter adds one named measure.
 * Build then hands both sets to a new proxy, whose private constructor fixes the module, the point
 * and disabled noise tracking. Setters return the builder, so a report is written as create, a
 * chain of setters, then build.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class VideoDowngradeMonitorProxy extends MonitorTarget {

    private VideoDowngradeMonitorProxy() {
        this.setModule("Page_Video");
        this.setPoint("STPlayDowngradeExperience");
        // Noise tracking is off for every proxy, because this private constructor is reached only
        // through Builder.build.
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensions;
        private MeasureSet measures;

        Builder() {
            this.dimensions = new DimensionSet();
            this.measures = new MeasureSet();
        }

        public static Builder create() {
            // When AndroidInstantRuntime.support reports a replacement for this method's key, the
            // call goes to ipc$dispatch with the arguments packed in an array, and that result is
            // returned instead of running the body below; the same guard opens every builder
            // method.
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97796")) {
                return (Builder) ipChange.ipc$dispatch("97796", new Object[0]);
            }
            return new Builder();
        }

        public VideoDowngradeMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97795")) {
                return (VideoDowngradeMonitorProxy) ipChange.ipc$dispatch("97795", new Object[]{this});
            }
            // Build gives the proxy this builder's own set objects, so two builds from one builder
            // receive the same sets.
            VideoDowngradeMonitorProxy videoDowngradeMonitorProxy = new VideoDowngradeMonitorProxy();
            videoDowngradeMonitorProxy.setDimensionSet(this.dimensions);
            videoDowngradeMonitorProxy.setMeasureSet(this.measures);
            return videoDowngradeMonitorProxy;
        }

        public Builder setDowngradeCode(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97797")) {
                return (Builder) ipChange.ipc$dispatch("97797", new Object[]{this, d});
            }
            // The measure name matches the @Val name on VideoDowngradeMonitor, so both ways of
            // reporting this point use the same key.
            this.measures.addMeasure("downgrade_code", d);
            return this;
        }

        public Builder setIsDowngradeSuccess(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97798")) {
                return (Builder) ipChange.ipc$dispatch("97798", new Object[]{this, Double.valueOf(d)});
            }
            this.measures.addMeasure("is_downgrade_success", d);
            return this;
        }
    }
}
