/*
 * Builds a MonitorTarget for point load_lottie of module home_entry_ai_config, matching the
 * AILoadLottieMonitor annotations. A Builder from create collects is_success, error_reason and
 * source as dimensions and cost as a measure. build then attaches both sets to a new target whose
 * module, point and disabled noise tracking are fixed in the private constructor. In the code
 * shown, the caller is MonitorTools.monitorLoadLottie, which chains every setter before build.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class AILoadLottieMonitorProxy extends MonitorTarget {

    /**
     * Private, so targets come only from Builder.build, which gives each one this module, this
     * point and noise tracking turned off.
     */
    private AILoadLottieMonitorProxy() {
        setModule("home_entry_ai_config");
        setPoint("load_lottie");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Each builder owns one dimension set and one measure set, filled by the setters and
         * passed to the target by build.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41405")) {
                return (Builder) change.ipc$dispatch("41405", new Object[0]);
            }
            return new Builder();
        }

        public AILoadLottieMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41383")) {
                return (AILoadLottieMonitorProxy) change.ipc$dispatch("41383", new Object[]{this});
            }
            // The new target takes the builder's sets as they are at this moment.
            AILoadLottieMonitorProxy miscMonitor = new AILoadLottieMonitorProxy();
            miscMonitor.setDimensionSet(this.dimensionSet);
            miscMonitor.setMeasureSet(this.measureSet);
            return miscMonitor;
        }

        public Builder setIsSuccess(String isSuccess) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41443")) {
                return (Builder) change.ipc$dispatch("41443", new Object[]{this, isSuccess});
            }
            this.dimensionSet.addDimension("is_success", isSuccess);
            return this;
        }

        public Builder setErrorReason(String errorReason) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41437")) {
                return (Builder) change.ipc$dispatch("41437", new Object[]{this, errorReason});
            }
            this.dimensionSet.addDimension("error_reason", errorReason);
            return this;
        }

        /**
         * LoadLottieListener.ResSource declares internal, gray and normal as sources, but this
         * parameter carries no such annotation and accepts any string.
         */
        public Builder setSource(String source) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41449")) {
                return (Builder) change.ipc$dispatch("41449", new Object[]{this, source});
            }
            this.dimensionSet.addDimension("source", source);
            return this;
        }

        public Builder setCost(double cost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "41424")) {
                return (Builder) change.ipc$dispatch("41424", new Object[]{this, cost});
            }
            // The long cost from MonitorTools arrives widened to double, for example 120 becomes
            // 120.0.
            this.measureSet.addMeasure("cost", cost);
            return this;
        }
    }
}
