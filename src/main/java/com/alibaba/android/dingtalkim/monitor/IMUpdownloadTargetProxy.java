/*
 * Builds a monitoring target for point "transfer" of module "IM_Module" with a fluent Builder.
 * Callers get a builder from create(), chain setters that each add one dimension or measure and
 * return the builder, then call build(). build() creates the target, whose constructor fixes
 * module, point and noise tracking, and attaches the collected sets. Each method first checks
 * whether $ipChange handles its id; if so, it returns the dispatch result and skips its body.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * IM传输taget
 */
public class IMUpdownloadTargetProxy extends MonitorTarget {
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * These two sets collect every value set on this builder, and build() hands the same
         * objects to each target it creates.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79254")) {
                return (Builder) $ipChange.ipc$dispatch("79254", new Object[0]);
            }
            return new Builder();
        }

        public IMUpdownloadTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79252")) {
                return (IMUpdownloadTargetProxy) $ipChange.ipc$dispatch("79252", new Object[]{this});
            }
            // For example, create().setSize("1M").setSpeed(200).build() gives dimension size "1M"
            // and measure speed 200.0.
            IMUpdownloadTargetProxy updownloadTargetProxy = new IMUpdownloadTargetProxy();
            updownloadTargetProxy.setDimensionSet(this.dimensionSet);
            updownloadTargetProxy.setMeasureSet(this.measureSet);
            return updownloadTargetProxy;
        }

        public Builder setBizType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79255")) {
                return (Builder) $ipChange.ipc$dispatch("79255", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("biz_type", str);
            return this;
        }

        public Builder setCostTime(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79257")) {
                return (Builder) $ipChange.ipc$dispatch("79257", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("cost_time", value);
            return this;
        }

        public Builder setErrorCode(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79259")) {
                return (Builder) $ipChange.ipc$dispatch("79259", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("error_code", str);
            return this;
        }

        public Builder setErrorCount(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79261")) {
                return (Builder) $ipChange.ipc$dispatch("79261", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("error_count", value);
            return this;
        }

        public Builder setImsdkVersion(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79263")) {
                return (Builder) $ipChange.ipc$dispatch("79263", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("imsdk_version", str);
            return this;
        }

        /**
         * The protocol goes under the key "network_protocol", matching the annotated transfer
         * target.
         */
        public Builder setNetworkProtocol(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79264")) {
                return (Builder) $ipChange.ipc$dispatch("79264", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("network_protocol", str);
            return this;
        }

        /**
         * Size is recorded as a String dimension, not a measure, so callers pass a label rather
         * than a number.
         */
        public Builder setSize(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79266")) {
                return (Builder) $ipChange.ipc$dispatch("79266", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("size", str);
            return this;
        }

        /**
         * Speed is the only numeric measure specific to transfers; cost_time and error_count are
         * also recorded for other points.
         */
        public Builder setSpeed(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79267")) {
                return (Builder) $ipChange.ipc$dispatch("79267", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("speed", value);
            return this;
        }
    }

    /**
     * Private, so Builder.build() is the only way to create an instance; sets module "IM_Module",
     * point "transfer" and turns noise tracking off.
     */
    private IMUpdownloadTargetProxy() {
        setModule("IM_Module");
        setPoint("transfer");
        setNoiseTrack(false);
    }
}
