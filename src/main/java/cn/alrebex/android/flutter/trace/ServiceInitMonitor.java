/*
 * Declares, through annotations, the service hub route point, whose only dimension, init_success,
 * records whether the hub started.
 */
package cn.alrebex.android.flutter.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

@ModulePoint(module = ServiceHubTrace.MODULE, point = ServiceHubTrace.POINT_INIT)
public class ServiceInitMonitor extends MonitorTarget {

    @Dim(name = "init_success")
    public String initSuccess;
}
