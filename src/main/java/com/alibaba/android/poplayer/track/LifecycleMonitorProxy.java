/*
 * Builds a monitoring target for the poplayer "lifecycle" point. A Builder collects string
 * dimensions (business type, id and status) and a numeric duration measure. build() then creates a
 * target whose module and point are fixed and attaches those sets to it. Callers start from
 * Builder.create(), chain the setters and finish with build().
 */
package com.alibaba.android.poplayer.track;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class LifecycleMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build(); module, point and the noise-track
     * setting are fixed here, and the builder does not change them.
     */
    private LifecycleMonitorProxy() {
        setModule("poplayer");
        setPoint("lifecycle");
        setNoiseTrack(false);
    }

    public static class Builder {
        private MeasureSet measureSet;
        private DimensionSet dimensionSet;

        /**
         * Package-private, so outside the package create() is the way to get a builder; both sets
         * start empty, so build() with no setters attaches empty sets.
         */
        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        public static Builder create(){
            return new Builder();
        }

        /**
         * Each call makes a new target but hands it this builder's own set objects.
         */
        public LifecycleMonitorProxy build(){
            LifecycleMonitorProxy target = new LifecycleMonitorProxy();
            target.setDimensionSet(dimensionSet);
            target.setMeasureSet(measureSet);
            return target;
        }

        /**
         * 业务域字段
         * @param bizType 业务域
         * @return builder method
         */
        public Builder setBizType(String bizType){
            dimensionSet.addDimension("bizType", bizType);
            return this;
        }

        /**
         * poplayer的id
         * @param id poplayer的id
         * @return builder method
         */
        public Builder setId(String id){
            dimensionSet.addDimension("id", id);
            return this;
        }

        /**
         * 状态
         * @param status 状态
         * @return builder method
         */
        public Builder setStatus(String status){
            dimensionSet.addDimension("status", status);
            return this;
        }

        /**
         * 生命周期持续时间，单位为秒
         * @param durationInSeconds double类型的秒数
         * @return builder method
         */
        public Builder setDurationInSeconds(double durationInSeconds){
            // Added to the measure set under "duration_in_seconds", while the other setters add
            // dimensions; for example, 1.5 records one and a half seconds.
            measureSet.addMeasure("duration_in_seconds", durationInSeconds);
            return this;
        }
    }
}
