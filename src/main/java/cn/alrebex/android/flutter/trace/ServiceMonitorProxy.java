/*
 * Builds records for the service hub call point by key, mirroring the annotated ServiceMonitor.
 * ServiceHubTrace calls Builder.create(), sets the service name and code, and passes the result of
 * build() to the monitor tracker. build() attaches the builder's dimension and measure sets to a
 * new record. Each method first asks the runtime hook whether its id has a replacement, and if so
 * returns that result instead of running its own body.
 */
package cn.alrebex.android.flutter.trace;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

public class ServiceMonitorProxy extends MonitorTarget {
    /**
     * Private, so only Builder.build() creates records; module and point are fixed here and noise
     * tracking is off.
     */
    private ServiceMonitorProxy() {
        this.setModule(ServiceHubTrace.MODULE);
        this.setPoint(ServiceHubTrace.POINT_SERVICE);
        this.setNoiseTrack(false);
    }

    public static class Builder {
        private static transient IpChange $ipChange;
        private DimensionSet dimensions = new DimensionSet();
        private MeasureSet measures = new MeasureSet();

        Builder() {
        }

        public static ServiceMonitorProxy.Builder create() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22792")) {
                return (ServiceMonitorProxy.Builder)ipChange.ipc$dispatch("22792", new Object[0]);
            } else {
                return new ServiceMonitorProxy.Builder();
            }
        }

        /**
         * No setter fills measures, so the record always carries an empty measure set.
         */
        public ServiceMonitorProxy build() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22787")) {
                return (ServiceMonitorProxy)ipChange.ipc$dispatch("22787", new Object[]{this});
            } else {
                ServiceMonitorProxy monitorProxy = new ServiceMonitorProxy();
                monitorProxy.setDimensionSet(this.dimensions);
                monitorProxy.setMeasureSet(this.measures);
                return monitorProxy;
            }
        }

        /**
         * Receives the hub's error code as a decimal string, "0" for a successful call; returns
         * the same builder for chaining.
         */
        public ServiceMonitorProxy.Builder setServiceCode(String serviceCode) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22868")) {
                return (ServiceMonitorProxy.Builder)ipChange.ipc$dispatch("22868", new Object[]{this, serviceCode});
            } else {
                this.dimensions.addDimension("service_code", serviceCode);
                return this;
            }
        }

        /**
         * May receive null when the hub reported no request; the value is added as given.
         */
        public ServiceMonitorProxy.Builder setServiceName(String serviceName) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "22875")) {
                return (ServiceMonitorProxy.Builder)ipChange.ipc$dispatch("22875", new Object[]{this, serviceName});
            } else {
                this.dimensions.addDimension("service_name", serviceName);
                return this;
            }
        }
    }
}
