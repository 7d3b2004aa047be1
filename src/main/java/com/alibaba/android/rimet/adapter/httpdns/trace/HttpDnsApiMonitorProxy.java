/*
 * Builds a MonitorTarget for the HTTPDNS response_state point by hand, matching the names declared
 * on HttpDnsApiMonitor. Builder.create gives a builder with empty sets. setErrorCode and
 * setSuccess add string dimensions, and setDuration adds a numeric measure. build then hands the
 * builder's current sets to a new proxy, so every setter call has to come before build.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpDnsApiMonitorProxy extends MonitorTarget {


    /**
     * Private, so instances come only from Builder.build. Module and point repeat the
     * HttpDnsApiMonitor annotation, and noise tracking is switched off for every instance.
     */
    private HttpDnsApiMonitorProxy() {
        setModule("HTTPDNS");
        setPoint("response_state");
        setNoiseTrack(false);
    }

    public static class Builder {

        /**
         * When AndroidInstantRuntime.support reports a replacement for a method's string key, that
         * method passes its receiver and arguments to ipc$dispatch on this field and returns that
         * result instead of running its own body.
         */
        private static transient IpChange $ipChange;

        private DimensionSet dimensionSet;
        private MeasureSet measureSet;


        /**
         * Package-private, so code outside this package starts from create().
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }


        public static Builder create() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35433")) {
                return (Builder) $ipChange.ipc$dispatch("35433", new Object[0]);
            }
            return new Builder();
        }

        /**
         * The proxy gets whatever the two sets hold at this moment; a builder with no setter calls
         * yields a proxy with empty sets.
         */
        public HttpDnsApiMonitorProxy build() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35423")) {
                return (HttpDnsApiMonitorProxy) $ipChange.ipc$dispatch("35423", new Object[] { this });
            }
            final HttpDnsApiMonitorProxy httpDnsApiMonitorProxy = new HttpDnsApiMonitorProxy();
            httpDnsApiMonitorProxy.setDimensionSet(this.dimensionSet);
            httpDnsApiMonitorProxy.setMeasureSet(this.measureSet);
            return httpDnsApiMonitorProxy;
        }

        /**
         * Takes a double although HttpDnsApiMonitor declares duration as long, so a long argument
         * such as 120 widens to 120.0. It is the only value that goes into the measure set rather
         * than the dimensions.
         */
        public Builder setDuration(final double doubleValue) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35444")) {
                return (Builder) $ipChange.ipc$dispatch("35444", new Object[] { this, doubleValue });
            }
            this.measureSet.addMeasure("duration", doubleValue);
            return this;
        }

        public Builder setErrorCode(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35470")) {
                return (Builder) $ipChange.ipc$dispatch("35470", new Object[] { this, s });
            }
            // Stored under the dimension name error_code, the same name the annotated field uses.
            this.dimensionSet.addDimension("error_code", s);
            return this;
        }

        public Builder setSuccess(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35475")) {
                return (Builder) $ipChange.ipc$dispatch("35475", new Object[] { this, s });
            }
            // Success is a string dimension, not a boolean, so the caller picks its textual form.
            this.dimensionSet.addDimension("success", s);
            return this;
        }
    }
}
