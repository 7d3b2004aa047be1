/*
 * Monitoring record for the same h5 prefetch_status point as HttpCacheFetchStat, created only
 * through its Builder. setUri and setCode add named dimensions to a set, and build hands that
 * dimension set and an empty measure set to a new proxy.
 */
package com.calteno.open.prefetcher;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class HttpCacheFetchStatProxy
        extends MonitorTarget {

    /**
     * Private, so every instance goes through Builder.build, and module and point are always set
     * here.
     */
    private HttpCacheFetchStatProxy() {
        setModule("h5");
        setPoint("prefetch_status");
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet dimensionSet = new DimensionSet();
        private MeasureSet measureSet = new MeasureSet();

        Builder() {
        }

        public static Builder create(){
            return new Builder();
        }

        public HttpCacheFetchStatProxy build() {
            HttpCacheFetchStatProxy proxy = new HttpCacheFetchStatProxy();
            proxy.setDimensionSet(this.dimensionSet);
            proxy.setMeasureSet(this.measureSet);
            return proxy;
        }

        /**
         * Takes the code as a string, so int codes such as CODE_FAILED_NET (-1) must be converted
         * first.
         */
        public Builder setCode(String code) {
            this.dimensionSet.addDimension("code", code);
            return this;
        }

        public Builder setUri(String uri) {
            this.dimensionSet.addDimension("uri", uri);
            return this;
        }
    }
}
