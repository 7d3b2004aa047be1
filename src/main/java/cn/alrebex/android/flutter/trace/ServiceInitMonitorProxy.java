/*
 * Builds records for the service hub route point by key, mirroring the annotated
 * ServiceInitMonitor. ServiceHubTrace calls Builder.create(), sets the start flag, and passes the
 * result of build() to the monitor tracker. build() attaches the builder's dimension and measure
 * sets to a new record. Each method first asks the runtime hook whether its id has a replacement,
 * and if so returns that result.
 */
package cn.alrebex.android.flutter.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ServiceInitMonitorProxy extends MonitorTarget {
    /**
     * Private, so only Builder.build() creates records; module and point are fixed here and noise
     * tracking is off.
     */
    private ServiceInitMonitorProxy() {
        this.setModule(ServiceHubTrace.MODULE);
        this.setPoint(ServiceHubTrace.POINT_INIT);
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensions = new DimensionSet();
        private MeasureSet measures = new MeasureSet();

        Builder() {
        }

        public static ServiceInitMonitorProxy.Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22742")) {
                return (ServiceInitMonitorProxy.Builder)ipChange.ipc$dispatch("22742", new Object[0]);
            } else {
                return new ServiceInitMonitorProxy.Builder();
            }
        }

        /**
         * No setter fills measures, so the record always carries an empty measure set.
         */
        public ServiceInitMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22708")) {
                return (ServiceInitMonitorProxy)ipChange.ipc$dispatch("22708", new Object[]{this});
            } else {
                ServiceInitMonitorProxy monitorProxy = new ServiceInitMonitorProxy();
                monitorProxy.setDimensionSet(this.dimensions);
                monitorProxy.setMeasureSet(this.measures);
                return monitorProxy;
            }
        }

        /**
         * ServiceHubTrace passes "1" after a successful hub start and "0" after a failed one;
         * returns the same builder so calls can chain.
         */
        public ServiceInitMonitorProxy.Builder setInitSuccess(String initSuccess) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22748")) {
                return (ServiceInitMonitorProxy.Builder)ipChange.ipc$dispatch("22748", new Object[]{this, initSuccess});
            } else {
                this.dimensions.addDimension("init_success", initSuccess);
                return this;
            }
        }
    }
}
