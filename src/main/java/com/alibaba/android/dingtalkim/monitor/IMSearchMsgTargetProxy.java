/*
 * Builds a monitoring target for point "search" of module "IM_Module" with a fluent Builder.
 * Callers get a builder from create(), add the dimensions biz_type, error_code and imsdk_version
 * and the measure cost_time, then call build(), which attaches both sets to a new target. Each
 * method first checks whether $ipChange handles its id, and if so returns the dispatched result.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class IMSearchMsgTargetProxy extends MonitorTarget {
    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * build() passes these same set objects to every target it creates from this builder.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79238")) {
                return (Builder) $ipChange.ipc$dispatch("79238", new Object[0]);
            }
            return new Builder();
        }

        public IMSearchMsgTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79236")) {
                return (IMSearchMsgTargetProxy) $ipChange.ipc$dispatch("79236", new Object[]{this});
            }
            // For example, create().setCostTime(30).build() gives a search target with measure
            // cost_time 30.0 and no dimensions.
            IMSearchMsgTargetProxy searchMsgTargetProxy = new IMSearchMsgTargetProxy();
            searchMsgTargetProxy.setDimensionSet(this.dimensionSet);
            searchMsgTargetProxy.setMeasureSet(this.measureSet);
            return searchMsgTargetProxy;
        }

        public Builder setBizType(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79239")) {
                return (Builder) $ipChange.ipc$dispatch("79239", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("biz_type", str);
            return this;
        }

        public Builder setCostTime(double value) {
            if (AndroidInstantRuntime.support($ipChange, "79241")) {
                return (Builder) $ipChange.ipc$dispatch("79241", new Object[]{this, Double.valueOf(value)});
            }
            this.measureSet.addMeasure("cost_time", value);
            return this;
        }

        /**
         * Stored as a String dimension under "error_code"; this builder has no error-count setter.
         */
        public Builder setErrorCode(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79243")) {
                return (Builder) $ipChange.ipc$dispatch("79243", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("error_code", str);
            return this;
        }

        public Builder setImsdkVersion(String str) {
            if (AndroidInstantRuntime.support($ipChange, "79244")) {
                return (Builder) $ipChange.ipc$dispatch("79244", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("imsdk_version", str);
            return this;
        }
    }

    /**
     * Private, so only Builder.build() creates instances; sets module "IM_Module", point "search"
     * and noise tracking off.
     */
    private IMSearchMsgTargetProxy() {
        setModule("IM_Module");
        setPoint("search");
        setNoiseTrack(false);
    }
}
