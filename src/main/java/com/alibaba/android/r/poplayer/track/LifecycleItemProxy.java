/*
 * Builds monitoring targets whose module is fixed to "poplayer" and whose point is fixed to
 * "lifecycle", with noise tracking off. The nested Builder gathers string dimensions and a numeric
 * measure, then attaches them to a new target when build() is called.
 */
package com.alibaba.android.r.poplayer.track;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * 弹层事件上报代理
 *
 */
public class LifecycleItemProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build().
     */
    private LifecycleItemProxy() {
        setModule("poplayer");
        setPoint("lifecycle");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        /**
         * Package-private constructor; callers outside this package use create().
         */
        Builder() {
            this.dimensionSet = new DimensionSet();
            this.measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        //build实例
        public LifecycleItemProxy build() {
            LifecycleItemProxy proxy = new LifecycleItemProxy();
            proxy.setDimensionSet(dimensionSet);
            proxy.setMeasureSet(measureSet);
            return proxy;
        }

        /**
         * Each setter adds one entry under a fixed key and returns this, so calls can be chained
         * before build().
         */
        public Builder setBizType(String bizType) {
            dimensionSet.addDimension("bizType", bizType);
            return this;
        }

        /**
         * Duration is the only value stored as a measure; the other setters add string dimensions.
         */
        public Builder setDurationInSeconds(double durationInSeconds) {
            measureSet.addMeasure("duration_in_seconds", durationInSeconds);
            return this;
        }

        public Builder setId(String id) {
            dimensionSet.addDimension("id", id);
            return this;
        }

        public Builder setStatus(String status) {
            dimensionSet.addDimension("status", status);
            return this;
        }

        public Builder setUseCache(String useCache) {
            dimensionSet.addDimension("use_cache", useCache);
            return this;
        }
    }
}
