/*
 * Builds a monitoring target for the jsapi_use_state point of module st_web_container, using the
 * same two strings as the @ModulePoint annotation on JSAPIPointMonitor. Callers start with
 * Builder.create, chain setters that each add one string dimension under the same names as that
 * class's @Dim fields, and finish with build. The constructor is private, so build is the only way
 * to get an instance. In each builder method, when AndroidInstantRuntime.support accepts the
 * static IpChange for that method's key, the receiver and arguments go to ipc$dispatch and its
 * result is returned instead of running the body.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class JSAPIPointMonitorProxy extends MonitorTarget {

    /**
     * Fixes module and point for every instance; Builder.build attaches the dimension and measure
     * sets afterwards.
     */
    private JSAPIPointMonitorProxy() {
        setModule("st_web_container");
        setPoint("jsapi_use_state");

        setNoiseTrack(false);
    }

    public static class Builder {

        private static transient IpChange $ipChange;
        private DimensionSet mDimSet;
        private MeasureSet mMeasureSet;

        /**
         * Package-private, so code outside this package has to start from create; both sets start
         * empty.
         */
        Builder() {
            mDimSet = new DimensionSet();
            mMeasureSet = new MeasureSet();
        }

        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61116")) {
                return (Builder) change.ipc$dispatch("61116", new Object[0]);
            } else {
                return new Builder();
            }
        }

        /**
         * Each call makes a new proxy from this builder's two sets, so build may be called more
         * than once. The measure set is passed on as it was created, since no setter here adds
         * measures.
         */
        public JSAPIPointMonitorProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61110")) {
                return (JSAPIPointMonitorProxy) change.ipc$dispatch("61110", new Object[]{this});
            } else {
                JSAPIPointMonitorProxy proxy = new JSAPIPointMonitorProxy();
                proxy.setDimensionSet(this.mDimSet);
                proxy.setMeasureSet(this.mMeasureSet);
                return proxy;
            }
        }


        public Builder setCode(String code) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61118")) {
                return (Builder) change.ipc$dispatch("61118", new Object[]{this, code});
            } else {
                this.mDimSet.addDimension("code", code);
                return this;
            }
        }

        public Builder setMsg(String msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61119")) {
                return (Builder) change.ipc$dispatch("61119", new Object[]{this, msg});
            } else {
                this.mDimSet.addDimension("msg", msg);
                return this;
            }
        }


        public Builder setName(String name) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61123")) {
                return (Builder) change.ipc$dispatch("61123", new Object[]{this, name});
            } else {
                this.mDimSet.addDimension("name", name);
                return this;
            }
        }

        public Builder setReqUri(String reqUri) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61125")) {
                return (Builder) change.ipc$dispatch("61125", new Object[]{this, reqUri});
            } else {
                this.mDimSet.addDimension("req_uri", reqUri);
                return this;
            }
        }


        public Builder setResult(String result) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61127")) {
                return (Builder) change.ipc$dispatch("61127", new Object[]{this, result});
            } else {
                this.mDimSet.addDimension("result", result);
                return this;
            }
        }

        public Builder setUrl(String url) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "61130")) {
                return (Builder) change.ipc$dispatch("61130", new Object[]{this, url});
            } else {
                this.mDimSet.addDimension("url", url);
                return this;
            }
        }

    }
}
