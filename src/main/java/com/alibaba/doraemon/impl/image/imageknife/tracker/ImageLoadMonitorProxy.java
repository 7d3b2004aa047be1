/*
 * Builds at runtime a MonitorTarget for the image-load point with the same twelve keys
 * ImageLoadMonitor declares. The caller obtains a Builder from create(), calls any subset of the
 * chained setters, each adding one entry to the dimension or measure set, then calls build(). Only
 * setDuration writes a measure; every other setter writes a string dimension.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ImageLoadMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from build(); module and point are fixed to the image module
     * and load point.
     */
    private ImageLoadMonitorProxy() {
        super();
        setModule(Const.MODULE);
        setPoint(Const.POINT_LOAD);
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet mDimSet;
        private MeasureSet mMeasureSet;

        /**
         * Both sets start empty; a setter that is never called leaves its key out of the record.
         */
        Builder() {
            mDimSet = new DimensionSet();
            mMeasureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCode(String code) {
            mDimSet.addDimension(Const.CODE, code);
            return this;
        }

        public Builder setMsg(String errorMsg) {
            mDimSet.addDimension(Const.MSG, errorMsg);
            return this;
        }

        public Builder setLoaderName(String loader) {
            mDimSet.addDimension(Const.LOADER_NAME, loader);
            return this;
        }

        /**
         * Literal key, kept equal to the Dim name on ImageLoadMonitor.format.
         */
        public Builder setFormat(String format) {
            mDimSet.addDimension("format", format);
            return this;
        }

        public Builder setVia(String via) {
            mDimSet.addDimension(Const.VIA, via);
            return this;
        }

        public Builder setDataSource(String dataSource) {
            mDimSet.addDimension(Const.DATA_SOURCE, dataSource);
            return this;
        }

        public Builder setUrl(String url) {
            mDimSet.addDimension(Const.URL, url);
            return this;
        }

        /**
         * The one numeric value of this point, so the only setter writing to the measure set.
         */
        public Builder setDuration(double duration) {
            mMeasureSet.addMeasure(Const.DURATION, duration);
            return this;
        }


        /**
         * Uses the literal dns_result and dns_pick, not Const.DNS_RESULT or Const.PICK_DNS, to
         * match the keys on ImageLoadMonitor.
         */
        public Builder setDnsResult(String dnsResult) {
            mDimSet.addDimension("dns_result", dnsResult);
            return this;
        }

        public Builder setDnsPick(String dnsPick) {
            mDimSet.addDimension("dns_pick", dnsPick);
            return this;
        }

        public Builder setHttpdns(String httpdns) {
            mDimSet.addDimension(Const.HTTPDNS, httpdns);
            return this;
        }

        public Builder setLoadTimes(String loadTimes) {
            mDimSet.addDimension(Const.LOAD_TIMES, loadTimes);
            return this;
        }

        /**
         * Each call creates a new target and attaches this builder's two sets to it.
         */
        public ImageLoadMonitorProxy build() {
            ImageLoadMonitorProxy monitor = new ImageLoadMonitorProxy();
            monitor.setDimensionSet(mDimSet);
            monitor.setMeasureSet(mMeasureSet);
            return monitor;
        }
    }

}
