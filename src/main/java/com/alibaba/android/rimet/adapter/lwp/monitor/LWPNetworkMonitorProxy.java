/*
 * Builds the reportable form of an LWP request event: a MonitorTarget with module "net_lwp", point
 * "request" and noise tracking off, carrying a DimensionSet of string dimensions and a MeasureSet
 * of numeric measures. Builder.create starts a builder, each setter adds one named entry and
 * returns the same builder for chaining, and build hands both sets to a new proxy.
 * LWPNetworkMonitorManager.reportTraffic fills every setter from a TrafficInfo, may replace the
 * point after build and passes the result to Seer's monitor tracker. Each method first asks
 * AndroidInstantRuntime whether the handler in $ipChange supports its id and, if so, returns
 * ipc$dispatch's result instead of running its body.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LWPNetworkMonitorProxy extends MonitorTarget {

    /**
     * Private, so proxies only come from Builder.build; "request" is the default point, which
     * reportTraffic overrides for data_platform, reg, download and upload URLs.
     */
    private LWPNetworkMonitorProxy() {
        setModule("net_lwp");
        setPoint("request");
        setNoiseTrack(false);
    }

    public static class Builder {

        private static transient IpChange $ipChange;

        /**
         * Filled only by the setters below and handed over in build; string values go to
         * dimensionSet and numbers to measureSet.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so code outside the package gets builders through create.
         */
        Builder() {
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40316")) {
                return (Builder) change.ipc$dispatch("40316", new Object[0]);
            }
            return new Builder();
        }

        public LWPNetworkMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40312")) {
                return (LWPNetworkMonitorProxy) change.ipc$dispatch("40312", new Object[]{this});
            }
            LWPNetworkMonitorProxy lwpNetworkMonitorProxy = new LWPNetworkMonitorProxy();
            lwpNetworkMonitorProxy.setDimensionSet(dimensionSet);
            lwpNetworkMonitorProxy.setMeasureSet(measureSet);
            return lwpNetworkMonitorProxy;
        }

        public Builder setUri(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40442")) {
                return (Builder) change.ipc$dispatch("40442", new Object[]{this, value});
            }
            // Receives the full request URL, the same string the manager used for filtering and
            // for choosing the point.
            dimensionSet.addDimension("uri", value);
            return Builder.this;
        }

        public Builder setLevel(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40380")) {
                return (Builder) change.ipc$dispatch("40380", new Object[]{this, value});
            }
            // Only called for response times in (0, 30000], so reports outside that range carry no
            // level.
            dimensionSet.addDimension("level", value);
            return Builder.this;
        }

        public Builder setCostTime(double value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40370")) {
                return (Builder) change.ipc$dispatch("40370", new Object[]{this, value});
            }
            // Receives TrafficInfo.responseTime, the value the level bucket is derived from.
            measureSet.addMeasure("cost_time", value);
            return Builder.this;
        }

        public Builder setBizTag(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40346")) {
                return (Builder) change.ipc$dispatch("40346", new Object[]{this, value});
            }
            // Gets "native" when the record has no bizSource.
            dimensionSet.addDimension("biz_tag", value);
            return Builder.this;
        }

        public Builder setBizErrorCode(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40331")) {
                return (Builder) change.ipc$dispatch("40331", new Object[]{this, value});
            }
            dimensionSet.addDimension("biz_error_code", value);
            return Builder.this;
        }

        public Builder setAppState(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40324")) {
                return (Builder) change.ipc$dispatch("40324", new Object[]{this, value});
            }
            // "0" for a foreground request, "2" otherwise.
            dimensionSet.addDimension("app_state", value);
            return Builder.this;
        }

        public Builder setConnectState(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40358")) {
                return (Builder) change.ipc$dispatch("40358", new Object[]{this, value});
            }
            // Receives the record's connectStatus turned into text with String.valueOf.
            dimensionSet.addDimension("connect_state", value);
            return Builder.this;
        }

        public Builder setNetState(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40394")) {
                return (Builder) change.ipc$dispatch("40394", new Object[]{this, value});
            }
            dimensionSet.addDimension("net_state", value);
            return Builder.this;
        }

        public Builder setNetType(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40404")) {
                return (Builder) change.ipc$dispatch("40404", new Object[]{this, value});
            }
            dimensionSet.addDimension("net_type", value);
            return Builder.this;
        }

        public Builder setTimeout(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40434")) {
                return (Builder) change.ipc$dispatch("40434", new Object[]{this, value});
            }
            // Receives TrafficInfo.timeout turned into text with String.valueOf.
            dimensionSet.addDimension("timeout", value);
            return Builder.this;
        }

        public Builder setResponseCode(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40423")) {
                return (Builder) change.ipc$dispatch("40423", new Object[]{this, value});
            }
            // May be called twice for one report: first with the record's code, then with "2" for
            // a local 408.
            dimensionSet.addDimension("response_code", value);
            return Builder.this;
        }

        public Builder setRequestLength(double value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40416")) {
                return (Builder) change.ipc$dispatch("40416", new Object[]{this, value});
            }
            // Lengths are stored as double measures alongside cost_time and wait_time.
            measureSet.addMeasure("request_length", value);
            return Builder.this;
        }

        public Builder setResponseLength(double value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40429")) {
                return (Builder) change.ipc$dispatch("40429", new Object[]{this, value});
            }
            measureSet.addMeasure("response_length", value);
            return Builder.this;
        }

        public Builder setWaitTime(double value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40453")) {
                return (Builder) change.ipc$dispatch("40453", new Object[]{this, value});
            }
            // The manager clamps a negative wait2Send to 0 before calling this.
            measureSet.addMeasure("wait_time", value);
            return Builder.this;
        }
    }

}
