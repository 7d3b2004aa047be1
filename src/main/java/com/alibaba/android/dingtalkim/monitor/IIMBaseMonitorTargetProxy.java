/*
 * Assembles the monitor target sent for the IM_Module "base" point. A Builder gathers string
 * dimensions (biz_type, error_code, imsdk_version) into a DimensionSet and numeric measures
 * (cost_time, error_count) into a MeasureSet. build() attaches both sets to a new target whose
 * constructor has already fixed the module, the point and a false noise-track flag. Every Builder
 * method first asks AndroidInstantRuntime.support whether $ipChange handles its id. If it does,
 * the method returns the result of $ipChange.ipc$dispatch with the same arguments and skips its
 * own body.
 */
package com.alibaba.android.dingtalkim.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * @brief IM_BASE的seer埋点
 */
public class IIMBaseMonitorTargetProxy extends MonitorTarget {

    /**
     * Private, so instances come from Builder.build(). Module and point are set here rather than
     * by callers, so every target of this class reports under IM_Module/base.
     */
    private IIMBaseMonitorTargetProxy() {
        setModule("IM_Module");
        setPoint("base");
        setNoiseTrack(false);
    }

    /**
     * Setters return this so calls chain, as in IIMMonitorImpl.reportBase and reportNoise.
     */
    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "79035")) {
                return (Builder)$ipChange.ipc$dispatch("79035", new Object[0]);
            } else {
                return new Builder();
            }
        }

        /**
         * Passes this builder's own DimensionSet and MeasureSet to the target. A setter that was
         * never called leaves its key out, which is why the target built by reportNoise carries no
         * error_code or error_count.
         */
        public IIMBaseMonitorTargetProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "79032")) {
                return (IIMBaseMonitorTargetProxy)$ipChange.ipc$dispatch("79032", new Object[]{this});
            } else {
                IIMBaseMonitorTargetProxy monitorTarget = new IIMBaseMonitorTargetProxy();
                monitorTarget.setDimensionSet(this.dimensionSet);
                monitorTarget.setMeasureSet(this.measureSet);
                return monitorTarget;
            }
        }

        public Builder setBizType(String bizType) {
            if (AndroidInstantRuntime.support($ipChange, "79037")) {
                return (Builder)$ipChange.ipc$dispatch("79037", new Object[]{this, bizType});
            } else {
                this.dimensionSet.addDimension("biz_type", bizType);
                return this;
            }
        }

        public Builder setCostTime(double costTime) {
            if (AndroidInstantRuntime.support($ipChange, "79039")) {
                return (Builder)$ipChange.ipc$dispatch("79039", new Object[]{this, costTime});
            } else {
                this.measureSet.addMeasure("cost_time", costTime);
                return this;
            }
        }

        public Builder setErrorCode(String errorCode) {
            if (AndroidInstantRuntime.support($ipChange, "79044")) {
                return (Builder)$ipChange.ipc$dispatch("79044", new Object[]{this, errorCode});
            } else {
                this.dimensionSet.addDimension("error_code", errorCode);
                return this;
            }
        }

        public Builder setErrorCount(double errorCount) {
            if (AndroidInstantRuntime.support($ipChange, "79046")) {
                return (Builder)$ipChange.ipc$dispatch("79046", new Object[]{this, errorCount});
            } else {
                this.measureSet.addMeasure("error_count", errorCount);
                return this;
            }
        }

        public Builder setImsdkVersion(String imsdkVersion) {
            if (AndroidInstantRuntime.support($ipChange, "79049")) {
                return (Builder)$ipChange.ipc$dispatch("79049", new Object[]{this, imsdkVersion});
            } else {
                this.dimensionSet.addDimension("imsdk_version", imsdkVersion);
                return this;
            }
        }
    }
}
