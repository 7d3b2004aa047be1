/*
 * A monitor target for the OAID init status point. The private constructor fixes module
 * "st_oaid_mdl" and point "init_status" and turns noise tracking off. The nested Builder gathers
 * dimensions and an empty measure set, and build attaches them to the new proxy.
 */
package com.alibaba.android.rimet.oaid;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class OAIDMonitorProxy extends MonitorTarget {

    private OAIDMonitorProxy() {
        this.setModule("st_oaid_mdl");
        this.setPoint("init_status");
        this.setNoiseTrack(false);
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

        /**
         * Every build shares this builder's sets, so reusing one builder hands the same
         * DimensionSet object to several proxies.
         */
        public OAIDMonitorProxy build() {
            OAIDMonitorProxy monitorProxy = new OAIDMonitorProxy();
            monitorProxy.setDimensionSet(dimensionSet);
            monitorProxy.setMeasureSet(measureSet);
            return monitorProxy;
        }

        public Builder setInitCode(String initCode) {
            // The dimension name matches the @Dim name declared in OAIDMonitor.
            dimensionSet.addDimension("init_code", initCode);
            return this;
        }

    }
}
