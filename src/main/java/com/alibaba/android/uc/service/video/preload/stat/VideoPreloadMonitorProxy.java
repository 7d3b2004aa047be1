/*
 * Builds Seer monitor targets for the video preload distribution point, carrying only the
 * dimensions and measure the caller actually sets. Builder.create() starts with an empty
 * DimensionSet and MeasureSet. Each setter adds one named entry and returns the builder for
 * chaining. build() then attaches both sets to a new target whose module and point match the
 * annotation on VideoPreloadMonitor. The setters use the same names as the @Dim and @Val names
 * declared there.
 */
package com.alibaba.android.uc.service.video.preload.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 封装 {@link VideoPreloadMonitor}, 只上报实际设置的维度和指标
 */
public class VideoPreloadMonitorProxy extends MonitorTarget {

    /**
     * Private, so targets are made only through Builder.build(), which always gets the module and
     * point names set below.
     */
    private VideoPreloadMonitorProxy() {
        setModule("st_feeds");
        setPoint("video_preload_distribution");

        // 关闭噪音追踪
        setNoiseTrack(false);
    }

    public static class Builder {

        private static transient IpChange $ipChange;

        /**
         * Collects the string dimensions added by the setters; a dimension whose setter is never
         * called is never added.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        /**
         * Collects the numeric measure; in this class only download_size is ever added to it.
         */
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private; code outside this package gets a builder through create().
         */
        Builder() {
        }

        public static Builder create() {
            IpChange ipChange = $ipChange;
            // With a dispatch registered for this key, the builder comes from ipc$dispatch instead
            // of being constructed here.
            if (AndroidInstantRuntime.support(ipChange, "97912")) {
                return (Builder) ipChange.ipc$dispatch("97912", new Object[0]);
            }
            return new Builder();
        }

        public VideoPreloadMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97911")) {
                return (VideoPreloadMonitorProxy) ipChange.ipc$dispatch("97911", new Object[]{this});
            }
            // Call the setters before build; the target is given whatever sets the builder holds
            // at this moment.
            VideoPreloadMonitorProxy videoPreloadMonitorProxy = new VideoPreloadMonitorProxy();
            videoPreloadMonitorProxy.setDimensionSet(this.dimensionSet);
            videoPreloadMonitorProxy.setMeasureSet(this.measureSet);
            return videoPreloadMonitorProxy;
        }

        public Builder setCacheHit(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97913")) {
                return (Builder) ipChange.ipc$dispatch("97913", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("cache_hit", str);
            return this;
        }

        public Builder setContentType(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97914")) {
                return (Builder) ipChange.ipc$dispatch("97914", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("content_type", str);
            return this;
        }

        public Builder setDownloadSize(double d) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97915")) {
                return (Builder) ipChange.ipc$dispatch("97915", new Object[]{this, Double.valueOf(d)});
            }
            // Unlike every other field, the download size goes into the measure set, which matches
            // its @Val annotation on VideoPreloadMonitor.
            this.measureSet.addMeasure("download_size", d);
            return this;
        }

        public Builder setFiredCardRange(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97916")) {
                return (Builder) ipChange.ipc$dispatch("97916", new Object[]{this, str});
            }
            // The string arrives already formatted; VideoPreloadMonitorImpl passes the exposure
            // percent times ten, for example "5.0".
            this.dimensionSet.addDimension("fired_card_range", str);
            return this;
        }

        public Builder setFiredVideoLength(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97917")) {
                return (Builder) ipChange.ipc$dispatch("97917", new Object[]{this, str});
            }
            // Receives the fired video length already converted to a string by the caller.
            this.dimensionSet.addDimension("fired_video_length", str);
            return this;
        }

        public Builder setIsFeeds(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97918")) {
                return (Builder) ipChange.ipc$dispatch("97918", new Object[]{this, str});
            }
            // VideoPreloadMonitorImpl fills this with String.valueOf of the stat data's business
            // field.
            this.dimensionSet.addDimension("is_feeds", str);
            return this;
        }

        public Builder setItemType(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97919")) {
                return (Builder) ipChange.ipc$dispatch("97919", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("item_type", str);
            return this;
        }

        public Builder setStyleType(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "97920")) {
                return (Builder) ipChange.ipc$dispatch("97920", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("style_type", str);
            return this;
        }
    }
}
