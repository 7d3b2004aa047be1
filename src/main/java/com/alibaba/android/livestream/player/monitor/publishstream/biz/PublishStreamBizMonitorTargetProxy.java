/*
 * Builds a monitoring record for module "Page_Group_Live", point "STGroupLiveBizExperience", with
 * noise tracking turned off. Callers get a Builder from create(), chain setters that each put one
 * value under a fixed key, then call build(), which makes the record and attaches the builder's
 * dimension set and measure set to it. String setters go to the dimension set and double setters
 * go to the measure set. As a result, each stage of the stream lifecycle reports its status as a
 * dimension and its time or error count as a measure.
 */
package com.alibaba.android.livestream.player.monitor.publishstream.biz;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

/**
 * Define Measure and Dimension List.
 */

public class PublishStreamBizMonitorTargetProxy extends MonitorTarget {


    /**
     * Private, so a record is made only through Builder.build(); module, point and the noise flag
     * are fixed here, and no setter in the builder changes them.
     */
    private PublishStreamBizMonitorTargetProxy() {
        setModule("Page_Group_Live");
        setPoint("STGroupLiveBizExperience");
        setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Filled by the string setters and attached to the record on build(); it starts empty, so
         * a setter that is never called adds nothing under its key.
         */
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        /**
         * Package-private, so code outside this package must go through create().
         */
        Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Call this after the setters: the record is given the two sets this builder holds, with
         * whatever keys have been added so far.
         */
        public PublishStreamBizMonitorTargetProxy build() {
            PublishStreamBizMonitorTargetProxy resultObj = new PublishStreamBizMonitorTargetProxy();
            resultObj.setDimensionSet(dimensionSet);
            resultObj.setMeasureSet(measureSet);
            return resultObj;
        }




        /**
         * Each setter returns this same builder so calls can be chained; the key string is the
         * name the value is reported under, so changing it changes the reported field.
         */
        public Builder setBusiness(String $value) {
            dimensionSet.addDimension("business", $value);
            return Builder.this;
        }


        public Builder setChannelId(String $value) {
            dimensionSet.addDimension("channelId", $value);
            return Builder.this;
        }


        /**
         * Counts are taken as double because every measure in this builder is a double value.
         */
        public Builder setJoinErrorCount(double $value) {
            measureSet.addMeasure("join_error_count", $value);
            return Builder.this;
        }


        public Builder setJoinStatus(String $value) {
            dimensionSet.addDimension("join_status", $value);
            return Builder.this;
        }


        public Builder setJoinTime(double $value) {
            measureSet.addMeasure("join_time", $value);
            return Builder.this;
        }


        public Builder setLaunchErrorCount(double $value) {
            measureSet.addMeasure("launch_error_count", $value);
            return Builder.this;
        }


        public Builder setLaunchStatus(String $value) {
            dimensionSet.addDimension("launch_status", $value);
            return Builder.this;
        }


        public Builder setLaunchTime(double $value) {
            measureSet.addMeasure("launch_time", $value);
            return Builder.this;
        }


        public Builder setOpenMpuErrorCount(double $value) {
            measureSet.addMeasure("open_mpu_error_count", $value);
            return Builder.this;
        }


        public Builder setOpenMpuStatus(String $value) {
            dimensionSet.addDimension("open_mpu_status", $value);
            return Builder.this;
        }


        public Builder setOpenMpuTime(double $value) {
            measureSet.addMeasure("open_mpu_time", $value);
            return Builder.this;
        }


        public Builder setPublishErrorCount(double $value) {
            measureSet.addMeasure("publish_error_count", $value);
            return Builder.this;
        }


        public Builder setPublishStatus(String $value) {
            dimensionSet.addDimension("publish_status", $value);
            return Builder.this;
        }


        public Builder setPublishTime(double $value) {
            measureSet.addMeasure("publish_time", $value);
            return Builder.this;
        }


        public Builder setReadyErrorCount(double $value) {
            measureSet.addMeasure("ready_error_count", $value);
            return Builder.this;
        }


        public Builder setReadyStatus(String $value) {
            dimensionSet.addDimension("ready_status", $value);
            return Builder.this;
        }


        public Builder setReadyTime(double $value) {
            measureSet.addMeasure("ready_time", $value);
            return Builder.this;
        }


        /**
         * Reconnect has only a status dimension, with no matching time or error count measure.
         */
        public Builder setReconnectStatus(String $value) {
            dimensionSet.addDimension("reconnect_status", $value);
            return Builder.this;
        }


        /**
         * Render stream has only a time measure, with no status dimension or error count.
         */
        public Builder setRenderStreamTime(double $value) {
            measureSet.addMeasure("render_stream_time", $value);
            return Builder.this;
        }


        public Builder setRole(String $value) {
            dimensionSet.addDimension("role", $value);
            return Builder.this;
        }


        /**
         * Stored under "sdk_ver", the same key that the tech target uses for its SDK version.
         */
        public Builder setSdkVer(String $value) {
            dimensionSet.addDimension("sdk_ver", $value);
            return Builder.this;
        }


        public Builder setSubscribeStreamStatus(String $value) {
            dimensionSet.addDimension("subscribe_stream_status", $value);
            return Builder.this;
        }


        public Builder setSubscribeStreamTime(double $value) {
            measureSet.addMeasure("subscribe_stream_time", $value);
            return Builder.this;
        }
    }
}
