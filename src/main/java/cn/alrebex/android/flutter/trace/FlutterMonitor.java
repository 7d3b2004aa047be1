/*
 * Declares, through annotations, the Flutter experience point with a string init_success dimension
 * and a numeric init_engine_time measure.
 */
package cn.alrebex.android.flutter.trace;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;
import com.calteno.open.seer.annotation.model.MonitorTarget;

/**
 * @Title: FlutterMonitor
 * @Description: Flutter监控项
 */
@ModulePoint(module = FlutterTrace.MODULE, point = FlutterTrace.POINT)
public class FlutterMonitor extends MonitorTarget {

    /**
     * FlutterTrace gives the matching proxy builder "1" or "0" under this same key.
     */
    @Dim(name = "init_success")
    public String initSuccess;

    @Val(name = "init_engine_time")
    public double initEngineTime;
}
