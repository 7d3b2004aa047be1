/*
 * Builds a monitoring target for point "push" of module "IM_Module" with a fluent Builder.
 * Builder.create() returns an empty builder, and each setter adds one key to its DimensionSet or
 * MeasureSet and returns the builder. build() then creates the target and attaches both sets. Each
 * method first checks whether $ipChange handles its id; if it does, the method returns the
 * dispatch result instead of running its body.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * IM推送巡检taget
 */
public class IMPushTargetProxy extends MonitorTarget {
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * The sets are shared by all targets built from this builder, because build() hands over
         * these same objects each time.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79216")) {
                return (Builder) $ipChange.ipc$dispatch("79216", new Object[0]);
            }
            return new Builder();
        }

        public IMPushTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79215")) {
                return (IMPushTargetProxy) $ipChange.ipc$dispatch("79215", new Object[]{this});
            }
            // For example, create().setBizType("p").setErrorCount(2).build() yields dimension
            // biz_type "p" and measure error_count 2.0 on a push target.
            IMPushTargetProxy pushTargetProxy = new IMPushTargetProxy();
            pushTargetProxy.setDimensionSet(this.dimensionSet);
            pushTargetProxy.setMeasureSet(this.measureSet);
            return pushTargetProxy;
        }

        public Builder setBizType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79217")) {
                return (Builder) $ipChange.ipc$dispatch("79217", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("biz_type", str);
            return this;
        }

        public Builder setCostTime(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79218")) {
                return (Builder) $ipChange.ipc$dispatch("79218", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("cost_time", value);
            return this;
        }

        /**
         * The error code goes into the dimension set as a String, so it groups records rather than
         * being summed like a measure.
         */
        public Builder setErrorCode(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79221")) {
                return (Builder) $ipChange.ipc$dispatch("79221", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("error_code", str);
            return this;
        }

        public Builder setErrorCount(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79223")) {
                return (Builder) $ipChange.ipc$dispatch("79223", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("error_count", value);
            return this;
        }

        public Builder setImsdkVersion(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79226")) {
                return (Builder) $ipChange.ipc$dispatch("79226", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("imsdk_version", str);
            return this;
        }
    }

    /**
     * Private, reached only through Builder.build(); fixes module "IM_Module", point "push" and
     * sets noise tracking to false.
     */
    private IMPushTargetProxy() {
        setModule("IM_Module");
        setPoint("push");
        setNoiseTrack(false);
    }
}
