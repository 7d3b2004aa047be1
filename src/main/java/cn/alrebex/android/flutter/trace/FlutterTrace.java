/*
 * Times Flutter engine start-up and reports the result in two ways: as a statistics event that is
 * registered when first needed, and as a record for the monitor tracker. monitorPreInit stores the
 * start stamp. Then either monitorInit stores the end stamp, or monitorEngineError leaves the end
 * at zero, and both call reportInitMonitor. That method turns the two uptime stamps into a
 * duration and a 1 or 0 success flag, sends both, and clears the stamps, so a later report needs a
 * new monitorPreInit. Before each statistics commit, registerStat registers the module and point
 * once per instance.
 */
package cn.alrebex.android.flutter.trace;

import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterTrace {
    private static transient IpChange $ipChange;

    /**
     * Module name shared by both Flutter points; POINT carries init results, and
     * POINT_NO_DISPLAYED is used by the no-display monitor classes.
     */
    public static final String MODULE = "flutter_page";

    public static final String POINT = "st_flutter_experience";

    public static final String POINT_NO_DISPLAYED = "no_display";

    // module -> points already registered with the statistics service
    private ConcurrentHashMap<String, Set<String>> registeredPoints = new ConcurrentHashMap<>();

    /**
     * The first time this instance sees a module and point, it registers the key names of both
     * maps with the statistics artifact and then remembers the point. Only keys are read, not
     * values, and a null map gives an empty set.
     */
    private void registerStat(String module, String point, Map<String, String> dims, Map<String, Double> values) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22297")) {
            ipChange.ipc$dispatch("22297", new Object[]{this, module, point, dims, values});
        } else {
            Set<String> pointSet = this.registeredPoints.get(module);
            if (pointSet == null || !pointSet.contains(point)) {
                DimensionSet dimensionSet = DimensionSet.create();
                if (dims != null) {
                    for (String key : dims.keySet()) {
                        dimensionSet.addDimension(key);
                    }
                }

                MeasureSet measureSet = MeasureSet.create();
                if (values != null) {
                    for (String key : values.keySet()) {
                        measureSet.addMeasure(key);
                    }
                }

                Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
                statistics.register(module, point, dimensionSet, measureSet);
                // Creates the module's set on first use; later points for the same module reuse
                // it.
                if (pointSet == null) {
                    pointSet = new HashSet<>();
                    registeredPoints.put(module, pointSet);
                }

                pointSet.add(point);
            }

        }
    }

    public static void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22368")) {
            ipChange.ipc$dispatch("22368", new Object[0]);
        } else {
            new FlutterTrace();
        }
    }

    /**
     * Uptime millisecond stamp from monitorPreInit; zero means no start is pending, and
     * reportInitMonitor then does nothing.
     */
    private long preInitTime;
    /**
     * Uptime millisecond stamp from monitorInit; if it is still zero at report time, the start
     * counts as failed.
     */
    private long initTime;

    public FlutterTrace() {
    }

    private void resetTimes() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22396")) {
            ipChange.ipc$dispatch("22396", new Object[]{this});
        } else {
            this.preInitTime = 0L;
            this.initTime = 0L;
        }
    }

    /**
     * Registration comes before the commit so the point is registered before its first event is
     * committed; it happens once per module and point per instance.
     */
    private void commitStat(String module, String point,
                            HashMap<String, String> properties,
                            HashMap<String, Double> measures) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22401")) {
            ipChange.ipc$dispatch("22401", new Object[]{this, module, point, properties, measures});
        } else {
            Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
            this.registerStat(module, point, properties, measures);
            statistics.commitStatEvent(module, point, properties, measures);
        }
    }

    /**
     * Marks a successful start by stamping the end time and then reports at once.
     */
    public void monitorInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22382")) {
            ipChange.ipc$dispatch("22382", new Object[]{this});
        } else {
            this.initTime = SystemClock.uptimeMillis();
            this.reportInitMonitor();
        }
    }

    /**
     * Reports without an end stamp, so the flag is 0 and the duration runs up to the current
     * uptime.
     */
    public void monitorEngineError() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22374")) {
            ipChange.ipc$dispatch("22374", new Object[]{this});
        } else {
            this.reportInitMonitor();
        }
    }

    private void reportInitMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22413")) {
            ipChange.ipc$dispatch("22413", new Object[]{this});
        } else {
            if (this.preInitTime > 0L) {
                // Example: preInitTime 1000 and initTime 1450 give 450; with initTime 0 and a
                // current uptime of 1800, the result is 800.
                long initTime = (this.initTime > 0L ? this.initTime : SystemClock.uptimeMillis()) - this.preInitTime;

                try {
                    HashMap<String, String> dimensions = new HashMap<>(1);
                    // The flag is 1 only when monitorInit stamped an end time, and 0 after an
                    // engine error.
                    dimensions.put("init_success", String.valueOf(this.initTime > 0L ? 1 : 0));
                    HashMap<String, Double> measures = new HashMap<>(1);
                    measures.put("init_engine_time", (double) initTime);
                    if (Foundation.isDebug()) {
                        Logger.d(MODULE, "monitor :" + MODULE + '|' + POINT + "\n dimension:" + dimensions + "\nmeasure:" + measures);
                    }

                    this.commitStat(MODULE, POINT, dimensions, measures);
                } catch (Throwable e) {
                    // A failed statistics commit goes to AssertUtil and does not stop the monitor
                    // tracker report below.
                    AssertUtil.fail(e);
                }

                FlutterMonitorProxy monitor = FlutterMonitorProxy.Builder.create()
                        .setInitSuccess(String.valueOf(this.initTime > 0L ? 1 : 0))
                        .setInitEngineTime((double)initTime)
                        .build();
                Seer.getMonitorTracker().monitor(monitor);
                // Clears both stamps, so a repeated error or init call reports nothing until
                // monitorPreInit runs again.
                this.resetTimes();
            }

        }
    }

    /**
     * Starts a measurement; calling it again before a report moves the start forward.
     */
    public void monitorPreInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22389")) {
            ipChange.ipc$dispatch("22389", new Object[]{this});
        } else {
            this.preInitTime = SystemClock.uptimeMillis();
        }
    }
}
