/*
 * Builds a monitoring target for the poplayer "resource" point with the same builder pattern, but
 * it records only dimensions: config type, retry flag, load status, resource URL and source id.
 * Callers use Builder.create(), chain the setters they need and then call build().
 */
package com.alibaba.android.poplayer.track;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ResourceMonitorProxy extends MonitorTarget {

    /**
     * Private, so only Builder.build() creates instances, and module and point are fixed here.
     */
    private ResourceMonitorProxy() {
        setModule("poplayer");
        setPoint("resource");
        setNoiseTrack(false);
    }

    public static class Builder {
        private MeasureSet measureSet;
        private DimensionSet dimensionSet;

        /**
         * Package-private constructor; outside the package create() is the entry point, and both
         * sets start empty.
         */
        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        public static Builder create(){
            return new Builder();
        }

        /**
         * No setter in this builder adds a measure, so the attached measure set stays empty as
         * created.
         */
        public ResourceMonitorProxy build(){
            ResourceMonitorProxy target = new ResourceMonitorProxy();
            target.setDimensionSet(dimensionSet);
            target.setMeasureSet(measureSet);
            return target;
        }

        /**
         * 配置类型
         * @param configType 配置类型
         * @return builder method
         */
        public Builder setConfigType(String configType){
            dimensionSet.addDimension("config_type", configType);
            return this;
        }

        /**
         * 是否有重试
         * @param hasRetry 是否有重试
         * @return builder method
         */
        public Builder setHasRetry(String hasRetry){
            // The retry flag is taken as a string, not a boolean, so the caller chooses its text
            // form.
            dimensionSet.addDimension("has_retry", hasRetry);
            return this;
        }

        /**
         * load状态
         * @param loadStatus load状态
         * @return builder method
         */
        public Builder setLoadStatus(String loadStatus){
            dimensionSet.addDimension("load_status", loadStatus);
            return this;
        }

        /**
         * resource的url
         * @param resourceUrl resource的url
         * @return builder method
         */
        public Builder setResourceUrl(String resourceUrl){
            dimensionSet.addDimension("resource_url", resourceUrl);
            return this;
        }

        /**
         * Recorded under the dimension key "source_id"; like the other setters, it returns this
         * builder so calls can be chained.
         */
        public Builder setSourceId(String sourceId){
            dimensionSet.addDimension("source_id", sourceId);
            return this;
        }

    }
}
