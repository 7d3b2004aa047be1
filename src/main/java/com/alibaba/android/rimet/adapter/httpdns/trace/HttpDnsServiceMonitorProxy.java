/*
 * Builds a MonitorTarget for the HTTPDNS dns_type point by hand, matching the five dimension names
 * on HttpDnsServiceMonitor. Builder.create starts empty sets. Each setter adds one string
 * dimension and returns the builder, so calls chain. build hands the sets as they are then to a
 * new proxy, so all setters have to run before it. No setter adds a measure, so the measure set is
 * always empty.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpDnsServiceMonitorProxy extends MonitorTarget {


    /**
     * Private, so only Builder.build makes instances. The point name here is dns_type, the same
     * string as one of the dimension names.
     */
    private HttpDnsServiceMonitorProxy() {
        setModule("HTTPDNS");
        setPoint("dns_type");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * When AndroidInstantRuntime.support accepts a method's key, that method forwards its
         * receiver and arguments through this field and returns the dispatched result instead of
         * running its body.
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
            if (AndroidInstantRuntime.support($ipChange, "35549")) {
                return (Builder) $ipChange.ipc$dispatch("35549", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Dimensions left unset by the caller are simply absent from the set given to the proxy.
         */
        public HttpDnsServiceMonitorProxy build() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35506")) {
                return (HttpDnsServiceMonitorProxy) $ipChange.ipc$dispatch("35506", new Object[] { this });
            }
            final HttpDnsServiceMonitorProxy httpDnsServiceMonitorProxy = new HttpDnsServiceMonitorProxy();
            httpDnsServiceMonitorProxy.setDimensionSet(this.dimensionSet);
            httpDnsServiceMonitorProxy.setMeasureSet(this.measureSet);
            return httpDnsServiceMonitorProxy;
        }

        public Builder setDnsFailCode(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35555")) {
                return (Builder) $ipChange.ipc$dispatch("35555", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("dns_fail_code", s);
            return this;
        }

        /**
         * Stored under dns_type, the same string the constructor uses as the point name.
         */
        public Builder setDnsType(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35563")) {
                return (Builder) $ipChange.ipc$dispatch("35563", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("dns_type", s);
            return this;
        }

        public Builder setHost(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35573")) {
                return (Builder) $ipChange.ipc$dispatch("35573", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("host", s);
            return this;
        }

        /**
         * Takes a string, so a numeric length must be turned into text by the caller, for example
         * String.valueOf(512).
         */
        public Builder setLoadLength(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35600")) {
                return (Builder) $ipChange.ipc$dispatch("35600", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("load_length", s);
            return this;
        }

        /**
         * The method name and dimension name say host count, while the annotated holder's field is
         * called queryCount. All of them refer to the same query_host_count dimension.
         */
        public Builder setQueryHostCount(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35609")) {
                return (Builder) $ipChange.ipc$dispatch("35609", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("query_host_count", s);
            return this;
        }
    }
}
