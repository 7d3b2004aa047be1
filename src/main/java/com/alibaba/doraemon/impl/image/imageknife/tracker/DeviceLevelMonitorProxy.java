/*
 * Builds a runtime MonitorTarget for the device-level point, using the same module, point and
 * level key that DeviceLevelMonitor declares by annotation. Callers chain Builder.create(),
 * setLevel and build().
 */
package com.alibaba.doraemon.impl.image.imageknife.tracker;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class DeviceLevelMonitorProxy extends MonitorTarget {

    /**
     * Private, so instances come only from Builder.build(); module and point are fixed here, and
     * noise tracking is switched off.
     */
    private DeviceLevelMonitorProxy() {
        super();
        setModule(Const.MODULE);
        setPoint(Const.POINT_DEVICE_LEVEL);
        setNoiseTrack(false);
    }

    public static class Builder {
        private DimensionSet mDimSet;
        private MeasureSet mMeasureSet;

        Builder() {
            mDimSet = new DimensionSet();
            // The measure set stays empty because this point has no numeric values, but build()
            // still attaches it.
            mMeasureSet = new MeasureSet();
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setLevel(String level) {
            mDimSet.addDimension(Const.LEVEL, level);
            return this;
        }


        public DeviceLevelMonitorProxy build() {
            DeviceLevelMonitorProxy monitor = new DeviceLevelMonitorProxy();
            monitor.setDimensionSet(mDimSet);
            monitor.setMeasureSet(mMeasureSet);
            return monitor;
        }
    }

}
