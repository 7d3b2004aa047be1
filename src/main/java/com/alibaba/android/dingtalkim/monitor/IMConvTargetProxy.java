/*
 * Builds a monitoring target for point "conv" of module "IM_Module" by gathering named dimensions
 * and measures in a Builder, then handing both sets to a new target. Callers start with
 * Builder.create(), chain setters that each add one key to the builder's DimensionSet or
 * MeasureSet and return the same builder, and finish with build(). Each method first asks
 * AndroidInstantRuntime.support whether $ipChange handles its id. If it does, the method returns
 * the result of ipc$dispatch and skips its own body.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * IM巡检会话taget
 */
public class IMConvTargetProxy extends MonitorTarget {

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Both sets belong to this builder and are passed to every target that build() creates, so
         * calling build() twice gives both targets the same set objects.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            // When $ipChange handles this id, the dispatched result replaces the plain constructor
            // call below.
            if (AndroidInstantRuntime.support($ipChange, "79158")) {
                return (Builder) $ipChange.ipc$dispatch("79158", new Object[0]);
            }
            return new Builder();
        }

        public IMConvTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79155")) {
                return (IMConvTargetProxy) $ipChange.ipc$dispatch("79155", new Object[]{this});
            }
            // The target's constructor has already set module, point and noise tracking, so
            // build() only attaches the collected sets. For example,
            // create().setBizType("a").setCostTime(12.5).build() gives biz_type "a" and cost_time
            // 12.5.
            IMConvTargetProxy sessionTarget = new IMConvTargetProxy();
            sessionTarget.setDimensionSet(this.dimensionSet);
            sessionTarget.setMeasureSet(this.measureSet);
            return sessionTarget;
        }

        public Builder setBizType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79160")) {
                return (Builder) $ipChange.ipc$dispatch("79160", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("biz_type", str);
            return this;
        }

        public Builder setConvType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79162")) {
                return (Builder) $ipChange.ipc$dispatch("79162", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("conv_type", str);
            return this;
        }

        /**
         * Measures take double values, while every dimension setter in this builder takes a
         * String.
         */
        public Builder setCostTime(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79165")) {
                return (Builder) $ipChange.ipc$dispatch("79165", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("cost_time", value);
            return this;
        }

        /**
         * The error code is stored as a String dimension under "error_code", not as a measure.
         */
        public Builder setErrorCode(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79168")) {
                return (Builder) $ipChange.ipc$dispatch("79168", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("error_code", str);
            return this;
        }

        public Builder setErrorCount(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79171")) {
                return (Builder) $ipChange.ipc$dispatch("79171", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("error_count", value);
            return this;
        }

        public Builder setImsdkVersion(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79173")) {
                return (Builder) $ipChange.ipc$dispatch("79173", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("imsdk_version", str);
            return this;
        }
    }

    /**
     * Being private, this constructor can only be reached through Builder.build(); it fixes module
     * "IM_Module", point "conv" and turns noise tracking off.
     */
    private IMConvTargetProxy() {
        setModule("IM_Module");
        setPoint("conv");
        setNoiseTrack(false);
    }
}
