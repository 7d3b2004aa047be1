/*
 * Builds at runtime a MonitorTarget for the unexpected-load point, writing the same ten dimension
 * keys UnexpectedImageLoadMonitor declares. A caller gets a Builder from create(), chains setters
 * that each add one string dimension, then calls build(). Every key here is a literal, so a rename
 * must match the annotated class.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class UnexpectedImageLoadMonitorProxy extends MonitorTarget {

    /**
     * Module and point literals must equal the ModulePoint on UnexpectedImageLoadMonitor; noise
     * tracking is turned off.
     */
    private UnexpectedImageLoadMonitorProxy() {
        super();
        setModule("unexpected_image");
        setPoint("unexpected_load");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet mDimSet;
        private MeasureSet mMeasureSet;

        /**
         * No setter writes to the measure set, so it is attached empty because the point has no
         * numeric values.
         */
        Builder() {
            mDimSet = new DimensionSet();
            mMeasureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCode(String code) {
            mDimSet.addDimension("code", code);
            return this;
        }

        public Builder setMsg(String errorMsg) {
            mDimSet.addDimension("msg", errorMsg);
            return this;
        }

        public Builder setLoaderName(String loader) {
            mDimSet.addDimension("loader_name", loader);
            return this;
        }

        public Builder setDataSource(String dataSource) {
            mDimSet.addDimension("data_source", dataSource);
            return this;
        }

        public Builder setUrl(String url) {
            mDimSet.addDimension("url", url);
            return this;
        }

        public Builder setLoadTimes(String loadTimes) {
            mDimSet.addDimension("load_times", loadTimes);
            return this;
        }

        /**
         * The four view and context setters record where the image was shown, using the key names
         * spelled as on UnexpectedImageLoadMonitor.
         */
        public Builder setViewIdStr(String viewIdStr) {
            mDimSet.addDimension("viewIdStr", viewIdStr);
            return this;
        }

        public Builder setParentViewName(String parentViewName) {
            mDimSet.addDimension("parentViewName", parentViewName);
            return this;
        }

        public Builder setParentViewIdStr(String parentViewIdStr) {
            mDimSet.addDimension("parentViewIdStr", parentViewIdStr);
            return this;
        }

        public Builder setContextSimpleName(String contextSimpleName) {
            mDimSet.addDimension("contextSimpleName", contextSimpleName);
            return this;
        }

        /**
         * Each call creates a new target and attaches this builder's sets; keys whose setters were
         * not called are left out.
         */
        public UnexpectedImageLoadMonitorProxy build() {
            UnexpectedImageLoadMonitorProxy monitor = new UnexpectedImageLoadMonitorProxy();
            monitor.setDimensionSet(mDimSet);
            monitor.setMeasureSet(mMeasureSet);
            return monitor;
        }
    }

}
