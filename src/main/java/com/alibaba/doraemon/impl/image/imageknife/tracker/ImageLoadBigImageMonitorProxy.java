/*
 * Builds at runtime a MonitorTarget for the big-image point, carrying the same keys that
 * ImageLoadBigImageMonitor declares. A caller takes a Builder from create(), chains setters that
 * each add one key to a dimension or measure set, then calls build(), which creates the target and
 * attaches both sets.
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ImageLoadBigImageMonitorProxy extends MonitorTarget {

    /**
     * Private, so only Builder.build() creates instances; module and point are fixed to the image
     * module and big-image point.
     */
    private ImageLoadBigImageMonitorProxy() {
        super();
        setModule(Const.MODULE);
        setPoint(Const.POINT_BIG_IMAGE);
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet mDimSet;
        private MeasureSet mMeasureSet;

        Builder() {
            mDimSet = new DimensionSet();
            mMeasureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Numeric setters write to the measure set, matching the Val fields; the string setters
         * below write to the dimension set, matching the Dim fields.
         */
        public Builder setFileSize(double size) {
            mMeasureSet.addMeasure(Const.FILE_SIZE, size);
            return this;
        }

        public Builder setWidth(double width) {
            mMeasureSet.addMeasure(Const.WIDTH, width);
            return this;
        }

        public Builder setHeight(double height) {
            mMeasureSet.addMeasure(Const.HEIGHT, height);
            return this;
        }

        /**
         * Takes a String, while the codes in ImageLoadBigImageMonitor.Const are ints.
         */
        public Builder setType(String type) {
            mDimSet.addDimension(Const.TYPE, type);
            return this;
        }

        public Builder setUrl(String url) {
            mDimSet.addDimension(Const.URL, url);
            return this;
        }

        public Builder setLoaderName(String loader) {
            mDimSet.addDimension(Const.LOADER_NAME, loader);
            return this;
        }


        /**
         * Any setter that was not called leaves its key out of the sets attached here.
         */
        public ImageLoadBigImageMonitorProxy build() {
            ImageLoadBigImageMonitorProxy monitor = new ImageLoadBigImageMonitorProxy();
            monitor.setDimensionSet(mDimSet);
            monitor.setMeasureSet(mMeasureSet);
            return monitor;
        }
    }

}
