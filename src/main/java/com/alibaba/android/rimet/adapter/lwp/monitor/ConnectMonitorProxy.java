/*
 * Builds the reportable form of a connect event: a MonitorTarget fixed to module "net_lwp", point
 * "connect" and no noise tracking, carrying a DimensionSet of string dimensions and a MeasureSet
 * of numeric measures. Callers start with Builder.create, chain setters that each add one named
 * entry and return the same builder, and finish with build, which hands both sets to a new proxy.
 * ConnectStatTools.reportConnect is the caller here: it passes the fields of its shared
 * ConnectMonitor and sends the proxy to Seer's monitor tracker. Every method first checks whether
 * the handler in $ipChange supports its id and, if so, returns what ipc$dispatch gives instead of
 * running its body.
 */
package com.alibaba.android.rimet.adapter.lwp.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ConnectMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances only come from Builder.build; the module and point set here match the
     * ModulePoint annotation on ConnectMonitor.
     */
    private ConnectMonitorProxy() {
        setModule("net_lwp");
        setPoint("connect");
        setNoiseTrack(false);
    }

    public static class Builder {

        private static transient IpChange $ipChange;

        /**
         * The names the setters add are the same names that ConnectMonitor's Dim and Val
         * annotations declare, such as "is_success" and "cost_time".
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40722")) {
                return (Builder) change.ipc$dispatch("40722", new Object[0]);
            }
            return new Builder();
        }

        public ConnectMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40712")) {
                return (ConnectMonitorProxy) change.ipc$dispatch("40712", new Object[]{this});
            }
            ConnectMonitorProxy connectMonitorProxy = new ConnectMonitorProxy();
            connectMonitorProxy.setDimensionSet(dimensionSet);
            connectMonitorProxy.setMeasureSet(measureSet);
            return connectMonitorProxy;
        }

        public Builder setIsSuccess(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40770")) {
                return (Builder) change.ipc$dispatch("40770", new Object[]{this, value});
            }
            // Receives "1" or "0", derived from reportConnect's boolean.
            dimensionSet.addDimension("is_success", value);
            return Builder.this;
        }

        public Builder setIsMaster(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40760")) {
                return (Builder) change.ipc$dispatch("40760", new Object[]{this, value});
            }
            dimensionSet.addDimension("is_master", value);
            return Builder.this;
        }

        public Builder setAppState(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40733")) {
                return (Builder) change.ipc$dispatch("40733", new Object[]{this, value});
            }
            dimensionSet.addDimension("app_state", value);
            return Builder.this;
        }

        public Builder setNetState(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40788")) {
                return (Builder) change.ipc$dispatch("40788", new Object[]{this, value});
            }
            dimensionSet.addDimension("net_state", value);
            return Builder.this;
        }

        public Builder setNetType(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40801")) {
                return (Builder) change.ipc$dispatch("40801", new Object[]{this, value});
            }
            dimensionSet.addDimension("net_type", value);
            return Builder.this;
        }

        public Builder setLevel(String value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40778")) {
                return (Builder) change.ipc$dispatch("40778", new Object[]{this, value});
            }
            // The value may be null: reportConnect passes null when the cost time is 30 s or more.
            dimensionSet.addDimension("level", value);
            return Builder.this;
        }

        public Builder setCostTime(double value) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "40742")) {
                return (Builder) change.ipc$dispatch("40742", new Object[]{this, value});
            }
            // cost_time is the only measure; every other setter adds a string dimension.
            measureSet.addMeasure("cost_time", value);
            return Builder.this;
        }
    }

}
