/*
 * Declares, through annotations, the service hub call point with two string dimensions: the called
 * service's name and its returned code.
 */
package cn.alrebex.android.flutter.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = ServiceHubTrace.MODULE, point = ServiceHubTrace.POINT_SERVICE)
public class ServiceMonitor extends MonitorTarget {
    @Dim(name = "service_name")
    public String serviceName;
    @Dim(name = "service_code")
    public String servcieCode;

}
