/*
 * Declares, through annotations, the Flutter no_display point, whose only dimension is the uri of
 * a page that is not shown.
 */
package cn.alrebex.android.flutter.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * Flutter 非展示页面监控上报，上报uri
 */
@ModulePoint(module = FlutterTrace.MODULE, point = FlutterTrace.POINT_NO_DISPLAYED)
public class FlutterNoDisplayMonitor extends MonitorTarget {

    @Dim(name = "uri")
    public String uri;
}
