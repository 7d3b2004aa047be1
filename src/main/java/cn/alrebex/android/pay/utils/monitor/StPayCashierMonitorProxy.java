/*
 * Builds the monitor target for the cashier point. Builder.create() starts with an empty
 * DimensionSet and MeasureSet, each setter stores one string under a fixed dimension key and
 * returns the same builder for chaining, and build() creates the proxy and attaches both sets to
 * it. The module and point set in the constructor match the @ModulePoint on StPayCashierMonitor,
 * and each key matches a @Dim name there. Every method first checks the static $ipChange hook
 * through AndroidInstantRuntime.support with its own string id. When that check returns true, the
 * call goes to ipc$dispatch and that result is returned in place of the body below.
 */
package cn.alrebex.android.pay.utils.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Extends MonitorTarget, so the module, point, noise-track flag and both sets are held through
 * inherited setters rather than fields of this class.
 */
public class StPayCashierMonitorProxy extends MonitorTarget {

    /**
     * Private, so an instance can only come from Builder.build(). Module and point are fixed here
     * for every instance and cannot be changed through the builder.
     */
    private StPayCashierMonitorProxy() {
        setModule("st_cashier_monitor_mdl");
        setPoint("cashier");
        setNoiseTrack(false);
    }

    /**
     * Typical use is Builder.create().setBusiness(b).setTopayStatus(s).build(), which yields a
     * proxy whose dimension set holds business and topay_status and nothing else, with module
     * st_cashier_monitor_mdl and point cashier.
     */
    public static class Builder {
        /**
         * Static and shared by all builders; each method reads it once into a local before the
         * support check.
         */
        private static transient IpChange $ipChange;

        /**
         * Filled by the setters, one key per setter; this is the object build() hands to the
         * proxy.
         */
        private DimensionSet dimensionSet;
        /**
         * No builder method adds to this set, so build() attaches it as the constructor created
         * it.
         */
        private MeasureSet measureSet;

        /**
         * Package-private, so code outside this package goes through create().
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            IpChange ipChange = $ipChange;
            // Static method, so the dispatched call gets an empty argument array with no receiver.
            if (AndroidInstantRuntime.support(ipChange, "14395")) {
                return (Builder) ipChange.ipc$dispatch("14395", new Object[0]);
            }
            return new Builder();
        }

        /**
         * Instance methods pass this as the first dispatch argument, followed by their parameters,
         * so the hook can act on this builder.
         */
        public StPayCashierMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14388")) {
                return (StPayCashierMonitorProxy) ipChange.ipc$dispatch("14388", new Object[]{this});
            }
            // The private constructor sets module, point and noise tracking before the two sets
            // are attached.
            StPayCashierMonitorProxy proxy = new StPayCashierMonitorProxy();
            proxy.setDimensionSet(this.dimensionSet);
            proxy.setMeasureSet(this.measureSet);
            return proxy;
        }

        /**
         * Each setter below has the same shape. Only the checked id differs, the dispatch
         * arguments are {this, str}, and the string is stored under the key StPayCashierMonitor
         * declares for the matching field, here alipay_result_errcode for alipayResultErrcode.
         */
        public Builder setAlipayResultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14402")) {
                return (Builder) ipChange.ipc$dispatch("14402", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("alipay_result_errcode", str);
            return this;
        }

        public Builder setAlipayResultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14408")) {
                return (Builder) ipChange.ipc$dispatch("14408", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("alipay_result_status", str);
            return this;
        }

        /**
         * Unlike the status setters, business has no paired errcode key.
         */
        public Builder setBusiness(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14432")) {
                return (Builder) ipChange.ipc$dispatch("14432", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("business", str);
            return this;
        }

        public Builder setConsultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14473")) {
                return (Builder) ipChange.ipc$dispatch("14473", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("consult_errcode", str);
            return this;
        }

        public Builder setConsultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14485")) {
                return (Builder) ipChange.ipc$dispatch("14485", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("consult_status", str);
            return this;
        }

        public Builder setOrderId(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14506")) {
                return (Builder) ipChange.ipc$dispatch("14506", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("order_id", str);
            return this;
        }

        /**
         * Stores the pay-result query code, the third key for that step next to its status and
         * errcode.
         */
        public Builder setQueryPayresultCode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14555")) {
                return (Builder) ipChange.ipc$dispatch("14555", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("query_payresult_code", str);
            return this;
        }

        public Builder setQueryPayresultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14604")) {
                return (Builder) ipChange.ipc$dispatch("14604", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("query_payresult_errcode", str);
            return this;
        }

        public Builder setQueryPayresultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14664")) {
                return (Builder) ipChange.ipc$dispatch("14664", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("query_payresult_status", str);
            return this;
        }

        /**
         * Stores the chosen pay way under select_pay_way, with the argument passed through as
         * given.
         */
        public Builder setSelectPayWay(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14680")) {
                return (Builder) ipChange.ipc$dispatch("14680", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("select_pay_way", str);
            return this;
        }

        public Builder setShowCashierErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14715")) {
                return (Builder) ipChange.ipc$dispatch("14715", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("show_cashier_errcode", str);
            return this;
        }

        public Builder setShowCashierStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14765")) {
                return (Builder) ipChange.ipc$dispatch("14765", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("show_cashier_status", str);
            return this;
        }

        /**
         * The method name says Topay while the model fields are toPayStatus and toPayErrcode. The
         * key topay_errcode links them, not the Java names.
         */
        public Builder setTopayErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14819")) {
                return (Builder) ipChange.ipc$dispatch("14819", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("topay_errcode", str);
            return this;
        }

        public Builder setTopayStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14854")) {
                return (Builder) ipChange.ipc$dispatch("14854", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("topay_status", str);
            return this;
        }

        /**
         * Stores the trace id under trace_id, the same key as traceId in the model.
         */
        public Builder setTraceId(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14891")) {
                return (Builder) ipChange.ipc$dispatch("14891", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("trace_id", str);
            return this;
        }

        /**
         * The unify setters use keys distinct from the plain alipay and wxpay ones. A
         * unified-channel result and a direct result therefore land in separate dimensions.
         */
        public Builder setUnifyalipayResultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14899")) {
                return (Builder) ipChange.ipc$dispatch("14899", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifyalipay_result_errcode", str);
            return this;
        }

        public Builder setUnifyalipayResultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14909")) {
                return (Builder) ipChange.ipc$dispatch("14909", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifyalipay_result_status", str);
            return this;
        }

        public Builder setUnifyuppayResultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "14995")) {
                return (Builder) ipChange.ipc$dispatch("14995", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifyuppay_result_errcode", str);
            return this;
        }

        public Builder setUnifyuppayResultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "15035")) {
                return (Builder) ipChange.ipc$dispatch("15035", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifyuppay_result_status", str);
            return this;
        }

        public Builder setUnifywxpayResultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "15059")) {
                return (Builder) ipChange.ipc$dispatch("15059", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifywxpay_result_errcode", str);
            return this;
        }

        public Builder setUnifywxpayResultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "15097")) {
                return (Builder) ipChange.ipc$dispatch("15097", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("unifywxpay_result_status", str);
            return this;
        }

        public Builder setWxpayResultErrcode(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "15132")) {
                return (Builder) ipChange.ipc$dispatch("15132", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("wxpay_result_errcode", str);
            return this;
        }

        /**
         * This setter also returns this, so it can be chained straight into build().
         */
        public Builder setWxpayResultStatus(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "15200")) {
                return (Builder) ipChange.ipc$dispatch("15200", new Object[]{this, str});
            }
            this.dimensionSet.addDimension("wxpay_result_status", str);
            return this;
        }
    }
}
