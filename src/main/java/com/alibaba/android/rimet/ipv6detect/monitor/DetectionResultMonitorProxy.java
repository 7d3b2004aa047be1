/*
 * Builds the per-domain task_result report. The builder collects text dimensions (domain, local
 * IPv6 type, DNS correctness and result type, and v4 and v6 connect success and address) and
 * numeric measures (DNS cost and v4 and v6 connect cost). build wraps them in a proxy whose module
 * and point are fixed in the private constructor. The key strings are the same names declared on
 * DetectionResultMonitor's fields.
 */
package com.alibaba.android.rimet.ipv6detect.monitor;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 *  上报单条 ip 是否成功的结果
 */
public class DetectionResultMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build, and noise tracking is turned off for
     * each report.
     */
    private DetectionResultMonitorProxy() {
        super();
        setModule("st_ipv6_detection");
        setPoint("task_result");
        setNoiseTrack(false);
    }


    public static class Builder {

        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so callers outside this package use create.
         */
        Builder() {

        }


        public static Builder create() {
            return new Builder();
        }

        public DetectionResultMonitorProxy build() {
            DetectionResultMonitorProxy proxy = new DetectionResultMonitorProxy();
            proxy.setDimensionSet(dimensionSet);
            proxy.setMeasureSet(measureSet);
            return proxy;
        }

        /**
         * The three cost setters put numbers into the measure set, and every other setter adds a
         * string dimension, so success flags are passed as strings.
         */
        public Builder setConnV4Cost(double val) {
            measureSet.addMeasure("conn_v4_cost", val);
            return this;
        }

        public Builder setConnV4Ip(String val) {
            dimensionSet.addDimension("conn_v4_ip", val);
            return this;
        }

        public Builder setConnV4Succ(String val) {
            dimensionSet.addDimension("conn_v4_succ", val);
            return this;
        }

        public Builder setConnV6Cost(double val) {
            measureSet.addMeasure("conn_v6_cost", val);
            return this;
        }

        public Builder setConnV6Ip(String val) {
            dimensionSet.addDimension("conn_v6_ip", val);
            return this;
        }

        public Builder setConnV6Succ(String val) {
            dimensionSet.addDimension("conn_v6_succ", val);
            return this;
        }

        public Builder setDnsCorrect(String val) {
            dimensionSet.addDimension("dns_correct", val);
            return this;
        }


        /**
         * The DNS cost is the third numeric measure, alongside the v4 and v6 connect costs.
         */
        public Builder setDnsCost(double val) {
            measureSet.addMeasure("dns_cost", val);
            return this;
        }

        public Builder setDnsResultType(String val) {
            dimensionSet.addDimension("dns_result_type", val);
            return this;
        }

        public Builder setDomain(String val) {
            dimensionSet.addDimension("domain", val);
            return this;
        }

        public Builder setLocalIpv6Type(String val) {
            dimensionSet.addDimension("local_ipv6_type", val);
            return this;
        }
    }
}
