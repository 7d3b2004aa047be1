/*
 * Builds a MonitorTarget for the HTTPDNS hook_fail point by hand, using the name declared on
 * HttpDnsHookMonitor. Builder.create starts an empty builder and setHookErrorReason adds the one
 * dimension. build then hands the current sets to a new proxy, so the reason must be set before
 * build.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpDnsHookMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build; module, point and disabled noise
     * tracking are the same for each one.
     */
    private HttpDnsHookMonitorProxy() {
        setModule("HTTPDNS");
        setPoint("hook_fail");
        setNoiseTrack(false);
    }

    public static class Builder {

        /**
         * When AndroidInstantRuntime.support accepts a method's key, that method sends its
         * receiver and arguments through this field and returns that result in place of its own
         * body.
         */
        private static transient IpChange $ipChange;

        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }


        public static Builder create() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35693")) {
                return (Builder) $ipChange.ipc$dispatch("35693", new Object[0]);
            }
            return new Builder();
        }

        /**
         * The measure set stays empty, since no builder method adds measures.
         */
        public HttpDnsHookMonitorProxy build() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35675")) {
                return (HttpDnsHookMonitorProxy) $ipChange.ipc$dispatch("35675", new Object[] { this });
            }
            final HttpDnsHookMonitorProxy httpDnsHookMonitorProxy = new HttpDnsHookMonitorProxy();
            httpDnsHookMonitorProxy.setDimensionSet(this.dimensionSet);
            httpDnsHookMonitorProxy.setMeasureSet(this.measureSet);
            return httpDnsHookMonitorProxy;
        }

        /**
         * Chainable; the reason string is stored as given under hook_error_reason.
         */
        public Builder setHookErrorReason(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35702")) {
                return (Builder) $ipChange.ipc$dispatch("35702", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("hook_error_reason", s);
            return this;
        }
    }
}
