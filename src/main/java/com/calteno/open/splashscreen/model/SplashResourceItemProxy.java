/*
 * Monitoring target for the splashScreen module's resource point, filled through a fluent Builder.
 * Each setter adds one string dimension, keyed by the names SplashResourceItem declares. build
 * creates a target and hands it the builder's dimension and measure sets. The measure set is
 * handed over, but no setter here adds to it.
 */
package com.calteno.open.splashscreen.model;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class SplashResourceItemProxy extends MonitorTarget {
    /**
     * The private constructor means targets come only from Builder.build, and each one gets
     * setNoiseTrack(false).
     */
    private SplashResourceItemProxy() {
        setModule("splashScreen");
        setPoint("resource");
        setNoiseTrack(false);
    }

    public static class Builder {

        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        /**
         * Same as the package-private constructor; this static factory is how code outside the
         * package obtains a builder.
         */
        public static Builder create() {
            return new Builder();
        }

        /**
         * Hands over the builder's own set objects rather than new ones.
         */
        public SplashResourceItemProxy build() {
            SplashResourceItemProxy target = new SplashResourceItemProxy();
            target.setDimensionSet(dimensionSet);
            target.setMeasureSet(measureSet);

            return target;
        }

        public Builder setHasRetry(String hasRetry) {
            dimensionSet.addDimension("has_retry", hasRetry);
            return this;
        }

        public Builder setLoadStatus(String loadStatus) {
            dimensionSet.addDimension("load_status", loadStatus);
            return this;
        }

        public Builder setResourceUrl(String resourceUrl) {
            dimensionSet.addDimension("resource_url", resourceUrl);
            return this;
        }

        public Builder setSourceId(String sourceId) {
            dimensionSet.addDimension("source_id", sourceId);
            return this;
        }
    }
}
