/*
 * Builds a MonitorTarget for the HTTPDNS bad_host_state point by hand, using the names declared on
 * HttpDnsBadHostMonitor. Builder.create starts an empty builder and setBadHost adds the one
 * dimension. build copies the builder's current sets into a new proxy, so setBadHost must be
 * called first.
 */
package com.alibaba.android.rimet.adapter.httpdns.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpDnsBadHostMonitorProxy extends MonitorTarget {


    /**
     * Private, so only Builder.build creates instances; module, point and the disabled noise
     * tracking are fixed here for every instance.
     */
    private HttpDnsBadHostMonitorProxy() {
        setModule("HTTPDNS");
        setPoint("bad_host_state");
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
            if (AndroidInstantRuntime.support($ipChange, "35376")) {
                return (Builder) $ipChange.ipc$dispatch("35376", new Object[0]);
            }
            return new Builder();
        }

        /**
         * The measure set passed here is always empty, because this builder has no setter that
         * adds measures.
         */
        public HttpDnsBadHostMonitorProxy build() {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35365")) {
                return (HttpDnsBadHostMonitorProxy) $ipChange.ipc$dispatch("35365", new Object[] { this });
            }
            final HttpDnsBadHostMonitorProxy httpDnsBadHostMonitorProxy = new HttpDnsBadHostMonitorProxy();
            httpDnsBadHostMonitorProxy.setDimensionSet(this.dimensionSet);
            httpDnsBadHostMonitorProxy.setMeasureSet(this.measureSet);
            return httpDnsBadHostMonitorProxy;
        }

        /**
         * Returns this, so create().setBadHost(host).build() works as one chain.
         */
        public Builder setBadHost(final String s) {
            final IpChange $ipChange = Builder.$ipChange;
            if (AndroidInstantRuntime.support($ipChange, "35389")) {
                return (Builder) $ipChange.ipc$dispatch("35389", new Object[] { this, s });
            }
            this.dimensionSet.addDimension("bad_host", s);
            return this;
        }
    }
}
