/*
 * Watches the service hub through a monitor that init() installs, and reports the hub's start
 * outcome and each service call result to both the statistics interface and the monitor tracker.
 * Hub callbacks go to one ServiceHubTrace held by the anonymous monitor. Start callbacks pass
 * through onInitResult to reportInitEvent, and call callbacks pass through onServiceResult to
 * reportServiceEvent. The name and code fields carry one result from a callback to its report and
 * are cleared after every report. A start failure unhooks the monitor from the hub and drops the
 * trace, so that monitor's later callbacks do nothing.
 */
package cn.alrebex.android.flutter.trace;

import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.monitor.IServiceMonitor;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Arrays;

public class ServiceHubTrace {
    private static transient IpChange $ipChange;

    public static final String MODULE = "service_hub";
    public static final String POINT_SERVICE = "st_service_experience";
    public static final String POINT_INIT = "st_route_experience";

    /**
     * Last start outcome, sent as "1" or "0"; resetServiceState does not touch it.
     */
    private boolean initSuccess = false;
    // 服务名称
    private String serviceName = null;
    // 服务返回错误码
    private int serviceCode = 0;

    private void onInitResult(boolean success) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22492")) {
            ipChange.ipc$dispatch("22492", new Object[]{this, success});
        } else {
            this.initSuccess = success;
            this.reportInitEvent();
        }
    }

    /**
     * A successful call arrives here with code 0; a null request reports a null service name.
     */
    private void onServiceResult(Request request, int errorCode, String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22574")) {
            ipChange.ipc$dispatch("22574", new Object[]{this, request, errorCode, errorMessage});
        } else {
            this.serviceCode = errorCode;
            this.serviceName = request != null ? request.getService() : null;
            this.reportServiceEvent();
        }
    }

    private void resetServiceState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22580")) {
            ipChange.ipc$dispatch("22580", new Object[]{this});
        } else {
            this.serviceName = null;
            this.serviceCode = 0;
        }
    }

    /**
     * The statistics report is wrapped in a try block so that if it fails, the tracker record
     * still goes out and the state is still reset.
     */
    private void reportInitEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22629")) {
            ipChange.ipc$dispatch("22629", new Object[]{this});
        } else {
            try {
                ServiceInitStat stat = new ServiceInitStat();
                stat.initSuccess = String.valueOf(this.initSuccess ? 1 : 0);
                InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(stat);
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }

            ServiceInitMonitorProxy monitor = ServiceInitMonitorProxy.Builder.create().setInitSuccess(String.valueOf(this.initSuccess ? 1 : 0)).build();
            Seer.getMonitorTracker().monitor(monitor);
            this.resetServiceState();
        }
    }

    private void reportServiceEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22656")) {
            ipChange.ipc$dispatch("22656", new Object[]{this});
        } else {
            try {
                ServiceStat stat = new ServiceStat();
                stat.serviceName = this.serviceName;
                // The int code becomes its decimal string, for example 0 becomes "0" and -3
                // becomes "-3".
                stat.serviceCode = String.valueOf(this.serviceCode);
                InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(stat);
            } catch (Throwable e) {
                AssertUtil.fail(e);
            }

            ServiceMonitorProxy monitor = ServiceMonitorProxy.Builder.create()
                    .setServiceName(this.serviceName)
                    .setServiceCode(String.valueOf(this.serviceCode))
                    .build();
            Seer.getMonitorTracker().monitor(monitor);
            // Puts both fields back to null and 0 once the result is sent, the same as their
            // initial values.
            this.resetServiceState();
        }
    }


    /**
     * Installs on the hub a new monitor that owns a fresh ServiceHubTrace; each call to init
     * creates another one.
     */
    public static void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22454")) {
            ipChange.ipc$dispatch("22454", new Object[0]);
        } else {
            ServiceHub.getInstance().setMonitor(new IServiceMonitor() {
                private static transient IpChange $ipChange;
                // Set to null after a start failure; each callback checks it first, so the monitor
                // does nothing from then on.
                ServiceHubTrace hubTrace = new ServiceHubTrace();

                @Override
                public void monitorError(Request request, int errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "22430")) {
                        ipChange.ipc$dispatch("22430", new Object[]{this, request, errorCode, errorMessage});
                    } else {
                        if (this.hubTrace != null) {
                            this.hubTrace.onServiceResult(request, errorCode, errorMessage);
                            // Logs the request's string form and the message; String.valueOf
                            // prints "null" when the request is null.
                            FlutterTraceUtils.trace((String)null, new String[]{String.valueOf(request), "\n", errorMessage});
                        }

                    }
                }

                @Override
                public void monitorStartError(Throwable e) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "22433")) {
                        ipChange.ipc$dispatch("22433", new Object[]{this, e});
                    } else {
                        if (this.hubTrace != null) {
                            // Detaches from the hub before reporting and then drops the trace, so
                            // a failed start is reported once.
                            ServiceHub.getInstance().setMonitor((IServiceMonitor)null);
                            this.hubTrace.onInitResult(false);
                            this.hubTrace = null;
                            // Expects e to be non-null, since toString and getStackTrace are
                            // called on it.
                            FlutterTraceUtils.trace((String)null, new String[]{e.toString(), "\n", Arrays.toString(e.getStackTrace())});
                        }

                    }
                }

                @Override
                public void monitorStartSuccess(int errorCode) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "22437")) {
                        ipChange.ipc$dispatch("22437", new Object[]{this, errorCode});
                    } else {
                        // A successful start keeps the monitor attached and the trace alive for
                        // later call results.
                        if (this.hubTrace != null) {
                            this.hubTrace.onInitResult(true);
                        }

                    }
                }

                @Override
                public void monitorSuccess(Request request, Response response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "22443")) {
                        ipChange.ipc$dispatch("22443", new Object[]{this, request, response});
                    } else {
                        if (this.hubTrace != null) {
                            // A successful call reports code 0 with no message; the response is
                            // not read.
                            this.hubTrace.onServiceResult(request, 0, (String)null);
                        }

                    }
                }
            });
        }
    }
}
