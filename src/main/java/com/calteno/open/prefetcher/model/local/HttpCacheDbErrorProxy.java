/*
 * Builds a MonitorTarget for the same h5/prefetch_db_error point as HttpCacheDbError, but by hand.
 * Builder.create starts empty dimension and measure sets, setThrowable adds the throwable
 * dimension, and build hands both sets to a new target with noise tracking turned off.
 */
package com.calteno.open.prefetcher.model.local;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpCacheDbErrorProxy extends MonitorTarget {

    /**
     * Private, so a target can only come from Builder.build, which attaches the dimension and
     * measure sets.
     */
    private HttpCacheDbErrorProxy() {
        setModule("h5");
        setPoint("prefetch_db_error");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet;
        private MeasureSet measureSet;

        Builder() {
            dimensionSet = new DimensionSet();
            measureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        public HttpCacheDbErrorProxy build() {
            HttpCacheDbErrorProxy target = new HttpCacheDbErrorProxy();
            target.setDimensionSet(dimensionSet);
            target.setMeasureSet(measureSet);
            return target;
        }

        public Builder setThrowable(String throwable) {
            dimensionSet.addDimension("throwable", throwable);
            return this;
        }
    }
}
