/*
 * Builds records for the same Flutter module and point as FlutterMonitor, but fills the dimension
 * and measure sets by key instead of through annotated fields. Callers get an empty builder from
 * Builder.create(), chain setters that add keyed entries, and then call build(), which hands both
 * sets to a new record. FlutterTrace passes that record to the monitor tracker. Each method first
 * asks the runtime hook whether its id has a replacement, and if so returns that result instead of
 * running its own body.
 */
package cn.alrebex.android.flutter.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class FlutterMonitorProxy extends MonitorTarget {
    
    /**
     * Private, so records come only from Builder.build(); module and point are fixed here and
     * noise tracking is off.
     */
    private FlutterMonitorProxy() {
        this.setModule(FlutterTrace.MODULE);
        this.setPoint(FlutterTrace.POINT);
        this.setNoiseTrack(false);
    }

    public static class Builder {
        /**
         * Static hook checked at the top of each method; when the runtime reports no support for a
         * method's id, that method's own body runs.
         */
        private static transient IpChange $ipChange;
        private DimensionSet dimensions = new DimensionSet();
        private MeasureSet measures = new MeasureSet();

        Builder() {
        }

        public static FlutterMonitorProxy.Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21967")) {
                return (FlutterMonitorProxy.Builder)ipChange.ipc$dispatch("21967", new Object[0]);
            } else {
                return new FlutterMonitorProxy.Builder();
            }
        }

        /**
         * Measures stay empty unless setInitEngineTime was called, and dimensions stay empty
         * unless setInitSuccess was called.
         */
        public FlutterMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "21920")) {
                return (FlutterMonitorProxy)ipChange.ipc$dispatch("21920", new Object[]{this});
            } else {
                FlutterMonitorProxy monitorProxy = new FlutterMonitorProxy();
                monitorProxy.setDimensionSet(this.dimensions);
                monitorProxy.setMeasureSet(this.measures);
                return monitorProxy;
            }
        }

        /**
         * Returns the same builder so calls can chain; the value is added under the
         * init_engine_time key.
         */
        public FlutterMonitorProxy.Builder setInitEngineTime(double initEngineTime) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22013")) {
                return (FlutterMonitorProxy.Builder)ipChange.ipc$dispatch("22013", new Object[]{this, initEngineTime});
            } else {
                this.measures.addMeasure("init_engine_time", initEngineTime);
                return this;
            }
        }

        public FlutterMonitorProxy.Builder setInitSuccess(String initSuccess) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22027")) {
                return (FlutterMonitorProxy.Builder)ipChange.ipc$dispatch("22027", new Object[]{this, initSuccess});
            } else {
                this.dimensions.addDimension("init_success", initSuccess);
                return this;
            }
        }
    }
}
