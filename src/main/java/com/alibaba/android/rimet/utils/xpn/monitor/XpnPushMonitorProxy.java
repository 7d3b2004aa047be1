/*
 * Builds monitoring records for the same module and point that XpnPushMonitor is annotated with,
 * using the keys its @Val and @Dim annotations declare. Callers get a Builder from create() and
 * chain setters. Each setter adds one entry to the builder's DimensionSet or, for the token
 * duration, to its MeasureSet. build() then creates the record and attaches both sets. Every
 * method first asks AndroidInstantRuntime whether a handler exists for its key; if one does, the
 * method returns whatever ipc$dispatch yields instead of running its own body.
 */
package com.alibaba.android.rimet.utils.xpn.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class XpnPushMonitorProxy extends MonitorTarget {

    /**
     * Private, so records are only made through Builder.build(). The module and point strings
     * repeat the XpnPushMonitor annotation values, so a change to one should be made in both.
     * Noise tracking is turned off for every record.
     */
    private XpnPushMonitorProxy() {
        setModule("st_xpn_push");
        setPoint("register");
        setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;

        Builder() {}

        /**
         * Each call returns a fresh builder with empty sets, so values set for one report never
         * carry over into another.
         */
        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25654")) {
                return (Builder) change.ipc$dispatch("25654", new Object[0]);
            }
            return new Builder();
        }

        /**
         * This is the only setter that writes to the measure set rather than the dimension set.
         */
        public XpnPushMonitorProxy.Builder setGetTokenDuration(double getTokenDuration) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25660")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25660", new Object[]{this, getTokenDuration});
            }
            this.measureSet.addMeasure("get_token_duration", getTokenDuration);
            return this;
        }

        /**
         * Each string setter returns this so calls can be chained. Calling one twice passes both
         * values to addDimension under the same key, and which value is kept depends on
         * DimensionSet.
         */
        public XpnPushMonitorProxy.Builder setGetTokenErrorCode(String getTokenErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25797")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25797", new Object[]{this, getTokenErrorCode});
            }
            this.dimensionSet.addDimension("get_token_error_code", getTokenErrorCode);
            return this;
        }

        public XpnPushMonitorProxy.Builder setGetTokenStatus(String getTokenStatus) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25828")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25828", new Object[]{this, getTokenStatus});
            }
            this.dimensionSet.addDimension("get_token_status", getTokenStatus);
            return this;
        }

        public XpnPushMonitorProxy.Builder setPushPlatform(String pushPlatform) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25877")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25877", new Object[]{this, pushPlatform});
            }
            this.dimensionSet.addDimension("push_platform", pushPlatform);
            return this;
        }

        public XpnPushMonitorProxy.Builder setRegisterTokenErrorCode(String registerTokenErrorCode) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25914")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25914", new Object[]{this, registerTokenErrorCode});
            }
            this.dimensionSet.addDimension("register_token_error_code", registerTokenErrorCode);
            return this;
        }

        public XpnPushMonitorProxy.Builder setRegisterTokenStatus(String registerTokenStatus) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25980")) {
                return (XpnPushMonitorProxy.Builder) change.ipc$dispatch("25980", new Object[]{this, registerTokenStatus});
            }
            this.dimensionSet.addDimension("register_token_status", registerTokenStatus);
            return this;
        }

        /**
         * These are initialized when the builder is constructed even though they are declared
         * after the methods, so setters can use them right after create().
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Pairs a new record with this builder's two sets. A setter that was never called leaves
         * its key absent from the sets rather than filled with a default.
         */
        public XpnPushMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "25571")) {
                return (XpnPushMonitorProxy) change.ipc$dispatch("25571", new Object[]{this});
            }
            XpnPushMonitorProxy monitor = new XpnPushMonitorProxy();
            monitor.setDimensionSet(dimensionSet);
            monitor.setMeasureSet(measureSet);
            return monitor;
        }
    }
}
