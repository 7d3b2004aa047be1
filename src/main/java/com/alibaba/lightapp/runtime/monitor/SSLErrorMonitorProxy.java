/*
 * Builds a MonitorTarget for the same module and point as SSLErrorMonitor, using the same four
 * dimension names. Callers start with Builder.create() and call any of the setters, each of which
 * records its value under a fixed key in the builder's DimensionSet. They then call build(), which
 * makes the target and hands it the builder's dimension and measure sets. No setter writes to the
 * MeasureSet, so it stays as constructed. create, build and the setters first offer each call to
 * $ipChange and run their own body only when that is declined.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SSLErrorMonitorProxy extends MonitorTarget {
    /**
     * Private, so a target is only made through build(). Noise tracking is switched off for every
     * instance.
     */
    private SSLErrorMonitorProxy() {
        setModule("st_web_container");
        setPoint("ssl_state");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        /**
         * Filled by the setters and given to the target at build time. Calling build again passes
         * these same objects to setDimensionSet, including any dimensions added in between.
         */
        private DimensionSet mDimSet = new DimensionSet();
        private MeasureSet mMeasureSet = new MeasureSet();

        /**
         * Package-private, so code outside this package gets a builder from create().
         */
        Builder() {
        }

        public static SSLErrorMonitorProxy.Builder create() {
            if (AndroidInstantRuntime.support($ipChange, "62109")) {
                return (SSLErrorMonitorProxy.Builder) $ipChange.ipc$dispatch("62109", new Object[0]);
            } else {
                return new SSLErrorMonitorProxy.Builder();
            }
        }

        public SSLErrorMonitorProxy build() {
            if (AndroidInstantRuntime.support($ipChange, "62101")) {
                return (SSLErrorMonitorProxy) $ipChange.ipc$dispatch("62101", new Object[]{this});
            } else {
                SSLErrorMonitorProxy target = new SSLErrorMonitorProxy();
                target.setDimensionSet(this.mDimSet);
                target.setMeasureSet(this.mMeasureSet);
                return target;
            }
        }

        public SSLErrorMonitorProxy.Builder setErrorType(String errorType) {
            if (AndroidInstantRuntime.support($ipChange, "62114")) {
                return (SSLErrorMonitorProxy.Builder) $ipChange.ipc$dispatch("62114", new Object[]{this, errorType});
            } else {
                this.mDimSet.addDimension("errorType", errorType);
                return this;
            }
        }

        public SSLErrorMonitorProxy.Builder setHost(String host) {
            if (AndroidInstantRuntime.support($ipChange, "62118")) {
                return (SSLErrorMonitorProxy.Builder) $ipChange.ipc$dispatch("62118", new Object[]{this, host});
            } else {
                this.mDimSet.addDimension("host", host);
                return this;
            }
        }

        public SSLErrorMonitorProxy.Builder setProceed(String proceed) {
            if (AndroidInstantRuntime.support($ipChange, "62122")) {
                return (SSLErrorMonitorProxy.Builder) $ipChange.ipc$dispatch("62122", new Object[]{this, proceed});
            } else {
                this.mDimSet.addDimension("proceed", proceed);
                return this;
            }
        }

        public SSLErrorMonitorProxy.Builder setUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "62129")) {
                return (SSLErrorMonitorProxy.Builder) $ipChange.ipc$dispatch("62129", new Object[]{this, url});
            } else {
                this.mDimSet.addDimension("url", url);
                return this;
            }
        }
    }
}
