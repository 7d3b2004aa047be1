/*
 * Builds records for the Flutter no_display point by key, mirroring the annotated
 * FlutterNoDisplayMonitor. Builder.create() gives an empty builder, setUri adds the uri dimension,
 * and build() attaches the builder's dimension and measure sets to a new record. Each method first
 * asks the runtime hook whether its id has a replacement, and if so returns that result.
 */
package cn.alrebex.android.flutter.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class FlutterNoDisplayMonitorProxy extends MonitorTarget {
    /**
     * Private, so only Builder.build() creates records; module and point are fixed here and noise
     * tracking is off.
     */
    private FlutterNoDisplayMonitorProxy() {
        this.setModule(FlutterTrace.MODULE);
        this.setPoint(FlutterTrace.POINT_NO_DISPLAYED);
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensions = new DimensionSet();
        private MeasureSet measures = new MeasureSet();

        Builder() {
        }

        public static FlutterNoDisplayMonitorProxy.Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22248")) {
                return (FlutterNoDisplayMonitorProxy.Builder)ipChange.ipc$dispatch("22248", new Object[0]);
            } else {
                return new FlutterNoDisplayMonitorProxy.Builder();
            }
        }

        /**
         * No setter fills measures, so the record always carries an empty measure set.
         */
        public FlutterNoDisplayMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22112")) {
                return (FlutterNoDisplayMonitorProxy)ipChange.ipc$dispatch("22112", new Object[]{this});
            } else {
                FlutterNoDisplayMonitorProxy monitorProxy = new FlutterNoDisplayMonitorProxy();
                monitorProxy.setDimensionSet(this.dimensions);
                monitorProxy.setMeasureSet(this.measures);
                return monitorProxy;
            }
        }

        /**
         * Returns the same builder so calls can chain before build().
         */
        public FlutterNoDisplayMonitorProxy.Builder setUri(String uri) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22256")) {
                return (FlutterNoDisplayMonitorProxy.Builder)ipChange.ipc$dispatch("22256", new Object[]{this, uri});
            } else {
                this.dimensions.addDimension("uri", uri);
                return this;
            }
        }
    }
}
