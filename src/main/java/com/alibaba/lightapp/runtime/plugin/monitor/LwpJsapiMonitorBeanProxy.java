/*
 * A MonitorTarget preset to module "lwp" and point "h5_lwp_request", with noise tracking off, and
 * filled through a fluent Builder. Each setter adds one named dimension (a string) or measure (a
 * double) to the builder's own DimensionSet or MeasureSet, then returns the builder for chaining.
 * build() creates the target and attaches both sets. The keys are the @Dim and @Val names declared
 * on LwpJsapiMonitorBean, so a target built here carries the same fields that
 * JsapiLwpCallMonitorHandler reports through Seer.
 */
package com.alibaba.lightapp.runtime.plugin.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LwpJsapiMonitorBeanProxy extends MonitorTarget {


    /**
     * Private, so instances come only from Builder.build. The module, point and noise flag are
     * fixed here rather than chosen by callers.
     */
    private LwpJsapiMonitorBeanProxy() {
        setModule("lwp");
        setPoint("h5_lwp_request");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Hook consulted by every Builder method: when AndroidInstantRuntime.support accepts the
         * method's id, ipc$dispatch handles the call and its result is returned instead of running
         * the body.
         */
        private static transient IpChange $ipChange;
        /**
         * Values accumulate here until build attaches both sets to a new target.
         */
        private DimensionSet mDimSet = new DimensionSet();
        private MeasureSet mMeasureSet = new MeasureSet();

        Builder() {
        }

        /**
         * Static factory that returns a fresh builder with empty sets, same as the package-private
         * constructor.
         */
        public static Builder create() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74450")) {
                return (Builder) change.ipc$dispatch("74450", new Object[0]);
            }
            return new Builder();
        }

        public LwpJsapiMonitorBeanProxy build() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74448")) {
                return (LwpJsapiMonitorBeanProxy) change.ipc$dispatch("74448", new Object[]{this});
            }
            LwpJsapiMonitorBeanProxy proxy = new LwpJsapiMonitorBeanProxy();
            // Sets that received no values are still attached, so a target may carry empty
            // dimensions or measures.
            proxy.setDimensionSet(mDimSet);
            proxy.setMeasureSet(mMeasureSet);
            return proxy;
        }

        public Builder setCode(String code) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74452")) {
                return (Builder) change.ipc$dispatch("74452", new Object[]{this, code});
            }
            // Dimension setters store the string as given under its report key, e.g.
            // setCode("500") adds code = "500".
            mDimSet.addDimension("code", code);
            return this;
        }

        public Builder setCost(double cost) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74454")) {
                return (Builder) change.ipc$dispatch("74454", new Object[]{this, cost});
            }
            // Measure setters take doubles directly, unlike the handler, which parses its string
            // bean fields; setCost(350) records cost 350.0.
            mMeasureSet.addMeasure("cost", cost);
            return this;
        }

        public Builder setIsLwpConnected(String isLwpConnected) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74457")) {
                return (Builder) change.ipc$dispatch("74457", new Object[]{this, isLwpConnected});
            }
            // The key is the snake_case report name, not the bean's field name isLwpConnected.
            mDimSet.addDimension("is_lwp_connected", isLwpConnected);
            return this;
        }

        public Builder setIsNetConnected(String isNetConnected) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74459")) {
                return (Builder) change.ipc$dispatch("74459", new Object[]{this, isNetConnected});
            }
            mDimSet.addDimension("is_net_connected", isNetConnected);
            return this;
        }

        public Builder setMsg(String msg) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74461")) {
                return (Builder) change.ipc$dispatch("74461", new Object[]{this, msg});
            }
            mDimSet.addDimension("msg", msg);
            return this;
        }

        public Builder setRequestBodySize(double requestBodySize) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74463")) {
                return (Builder) change.ipc$dispatch("74463", new Object[]{this, requestBodySize});
            }
            // Stored as request_body_size, the key whose @Val on the bean declares buckets 30, 60
            // and 100.
            mMeasureSet.addMeasure("request_body_size", requestBodySize);
            return this;
        }

        public Builder setResponseSize(double responseSize) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74465")) {
                return (Builder) change.ipc$dispatch("74465", new Object[]{this, responseSize});
            }
            // Stored as response_size, the key whose @Val on the bean declares buckets 5000,
            // 10000, 15000 and 20000.
            mMeasureSet.addMeasure("response_size", responseSize);
            return this;
        }

        public Builder setSuccess(String success) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74467")) {
                return (Builder) change.ipc$dispatch("74467", new Object[]{this, success});
            }
            // Success is a string dimension; the handler writes "1" or "0" into it.
            mDimSet.addDimension("success", success);
            return this;
        }

        public Builder setTimeOut(String timeOut) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74469")) {
                return (Builder) change.ipc$dispatch("74469", new Object[]{this, timeOut});
            }
            // timeOut keeps its camelCase key, the same one the handler's seerMonitor uses.
            mDimSet.addDimension("timeOut", timeOut);
            return this;
        }

        public Builder setUrl(String url) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "74472")) {
                return (Builder) change.ipc$dispatch("74472", new Object[]{this, url});
            }
            mDimSet.addDimension("url", url);
            return this;
        }

    }

}
