/*
 * Builds a monitoring record for the "splashScreen" module's "source" point. A Builder collects
 * string dimensions (container size, error code, load status, source id and type) and double
 * measures (read and render durations) under fixed keys, and build() hands both sets to a new
 * proxy. Every method first checks the instant-runtime hook; when it reports support for that
 * method's id, the call is dispatched to it with the receiver and arguments, and its result is
 * returned in place of the body. The constructor is private, so instances come only from build().
 */
package com.calteno.open.splashscreen.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SplashSourceItemProxy extends MonitorTarget {

    private SplashSourceItemProxy() {
        super.setModule("splashScreen");
        super.setPoint("source");
        super.setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Patch hook shared by all builders; each method consults it before running its own body.
         */
        private static transient IpChange $ipChange;
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private so TechStatistics can create one directly, while code outside the
         * package goes through create().
         */
        Builder() {
        }

        /**
         * The dispatch array is empty because this factory is static and has no receiver to pass.
         */
        public static Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10172")) {
                return (Builder) ipChange.ipc$dispatch("10172", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Can be called more than once; each call makes a new proxy given this builder's current
         * dimension and measure sets.
         */
        public SplashSourceItemProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10166")) {
                return (SplashSourceItemProxy) ipChange.ipc$dispatch("10166", new Object[]{this});
            }
            SplashSourceItemProxy instance = new SplashSourceItemProxy();
            instance.setDimensionSet(dimensionSet);
            instance.setMeasureSet(measureSet);
            return instance;
        }

        public Builder setContainerHeight(String containerHeight) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10213")) {
                return (Builder) ipChange.ipc$dispatch("10213", new Object[]{this, containerHeight});
            }
            // Dimension keys must stay identical to the @Dim names on
            // TechStatistics.SplashSourceItem.
            dimensionSet.addDimension("container_height", containerHeight);
            return this;
        }

        public Builder setContainerWidth(String containerWidth) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10262")) {
                return (Builder) ipChange.ipc$dispatch("10262", new Object[]{this, containerWidth});
            }
            dimensionSet.addDimension("container_width", containerWidth);
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10333")) {
                return (Builder) ipChange.ipc$dispatch("10333", new Object[]{this, errorCode});
            }
            dimensionSet.addDimension("error_code", errorCode);
            return this;
        }

        public Builder setLoadStatus(String loadStatus) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10447")) {
                return (Builder) ipChange.ipc$dispatch("10447", new Object[]{this, loadStatus});
            }
            dimensionSet.addDimension("load_status", loadStatus);
            return this;
        }

        /**
         * TechStatistics fills this with the elapsed uptime in milliseconds between its start and
         * stop read calls.
         */
        public Builder setReadSourceMills(double readSourceMills) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10458")) {
                // The double is autoboxed to fit the Object array passed to the hook.
                return (Builder) ipChange.ipc$dispatch("10458", new Object[]{this, readSourceMills});
            }
            // The key spells "mills" while the render key spells "millis"; both must match the
            // @Val names on SplashSourceItem exactly.
            measureSet.addMeasure("read_source_mills", readSourceMills);
            return this;
        }

        public Builder setRenderSourceMillis(double renderSourceMillis) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10538")) {
                return (Builder) ipChange.ipc$dispatch("10538", new Object[]{this, renderSourceMillis});
            }
            measureSet.addMeasure("render_source_millis", renderSourceMillis);
            return this;
        }

        public Builder setSourceId(String sourceId) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10610")) {
                return (Builder) ipChange.ipc$dispatch("10610", new Object[]{this, sourceId});
            }
            dimensionSet.addDimension("source_id", sourceId);
            return this;
        }

        public Builder setSourceType(String sourceType) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "10665")) {
                return (Builder) ipChange.ipc$dispatch("10665", new Object[]{this, sourceType});
            }
            dimensionSet.addDimension("source_type", sourceType);
            return this;
        }
    }
}
