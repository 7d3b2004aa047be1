/*
 * Builds a monitoring target for point "msg" of module "IM_Module", using the same dimension and
 * measure keys as the annotated message target. Callers call Builder.create(), chain setters that
 * each add one key to the builder's DimensionSet or MeasureSet and return the builder itself, and
 * then call build(). That call creates the target, whose constructor fixes module, point and noise
 * tracking, and attaches both sets. Each method first checks whether $ipChange handles its id; if
 * so, the dispatched result is returned and the body is skipped.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * IM巡检消息taget
 */
public class IMMsgMonitorTargetProxy extends MonitorTarget {
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * These sets live as long as the builder, and each call to build() passes these same two
         * objects to the new target.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79195")) {
                return (Builder) $ipChange.ipc$dispatch("79195", new Object[0]);
            }
            return new Builder();
        }

        public IMMsgMonitorTargetProxy build() {
            // With no dispatch, a target built by
            // create().setMsgType("t").setErrorCount(1).build() carries dimension msg_type "t" and
            // measure error_count 1.0.
            if (AndroidInstantRuntime.support($ipChange, "79192")) {
                return (IMMsgMonitorTargetProxy) $ipChange.ipc$dispatch("79192", new Object[]{this});
            }
            IMMsgMonitorTargetProxy msgMonitorTargetProxy = new IMMsgMonitorTargetProxy();
            msgMonitorTargetProxy.setDimensionSet(this.dimensionSet);
            msgMonitorTargetProxy.setMeasureSet(this.measureSet);
            return msgMonitorTargetProxy;
        }

        public Builder setBizType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79196")) {
                return (Builder) $ipChange.ipc$dispatch("79196", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("biz_type", str);
            return this;
        }

        public Builder setConvType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79198")) {
                return (Builder) $ipChange.ipc$dispatch("79198", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("conv_type", str);
            return this;
        }

        /**
         * The value is stored as a double measure under "cost_time". The unit is whatever the
         * caller supplies; the builder does not convert it.
         */
        public Builder setCostTime(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79200")) {
                return (Builder) $ipChange.ipc$dispatch("79200", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("cost_time", value);
            return this;
        }

        /**
         * Unlike the int field on the annotated message target, this builder records the error
         * code as a String dimension.
         */
        public Builder setErrorCode(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79203")) {
                return (Builder) $ipChange.ipc$dispatch("79203", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("error_code", str);
            return this;
        }

        public Builder setErrorCount(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79204")) {
                return (Builder) $ipChange.ipc$dispatch("79204", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("error_count", value);
            return this;
        }

        public Builder setImsdkVersion(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79208")) {
                return (Builder) $ipChange.ipc$dispatch("79208", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("imsdk_version", str);
            return this;
        }

        /**
         * Adds the "load_type" dimension. Of the targets in this package, only the message point
         * has this key and "msg_type".
         */
        public Builder setLoadType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79209")) {
                return (Builder) $ipChange.ipc$dispatch("79209", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("load_type", str);
            return this;
        }

        public Builder setMsgType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79210")) {
                return (Builder) $ipChange.ipc$dispatch("79210", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("msg_type", str);
            return this;
        }
    }

    /**
     * Private so that Builder.build() is the only source of instances; sets module "IM_Module",
     * point "msg" and disables noise tracking before the sets are attached.
     */
    private IMMsgMonitorTargetProxy() {
        setModule("IM_Module");
        setPoint("msg");
        setNoiseTrack(false);
    }
}
