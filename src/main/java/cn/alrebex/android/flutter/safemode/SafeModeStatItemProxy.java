/*
 * Builds monitor records for the flutter module's flutter_safe_mode point, carrying the fail
 * phrase and retry count as dimensions. Callers get a Builder from create() and add dimensions.
 * build() then makes a proxy with that module and point and attaches the builder's dimension and
 * measure sets.
 */
package cn.alrebex.android.flutter.safemode;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SafeModeStatItemProxy extends MonitorTarget {
    /**
     * Private, so instances come only from Builder.build(); noise tracking is switched off for
     * this point.
     */
    private SafeModeStatItemProxy() {
        setModule("flutter");
        setPoint("flutter_safe_mode");

        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * No measures are ever added, but the empty set is still attached on build.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "21813")) {
                return (Builder) $ipChange.ipc$dispatch("21813", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Each call makes a new proxy, and the builder's own set fields are handed to every proxy
         * it builds.
         */
        public SafeModeStatItemProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "21805")) {
                return (SafeModeStatItemProxy) $ipChange.ipc$dispatch("21805", new Object[]{this});
            }
            SafeModeStatItemProxy targetProxy = new SafeModeStatItemProxy();
            targetProxy.setDimensionSet(this.dimensionSet);
            targetProxy.setMeasureSet(this.measureSet);
            return targetProxy;
        }

        /**
         * Both setters return the builder for chaining and store their value under the fail_phrase
         * or retry_times key.
         */
        public Builder setFailPhrase(String failPhrase) {
            if (AndroidInstantRuntime.support($ipChange, "21815")) {
                return (Builder) $ipChange.ipc$dispatch("21815", new Object[]{this, failPhrase});
            }
            this.dimensionSet.addDimension("fail_phrase", failPhrase);
            return this;
        }

        public Builder setRetryTimes(String retryTimes) {
            if (AndroidInstantRuntime.support($ipChange, "21821")) {
                return (Builder) $ipChange.ipc$dispatch("21821", new Object[]{this, retryTimes});
            }
            this.dimensionSet.addDimension("retry_times", retryTimes);
            return this;
        }
    }
}
