/*
 * Sends one memory sample to the Seer monitor tracker under module "app" and point "memory", with
 * the caller's trigger string as the only dimension and three memory readings from MemoryUtil as
 * measures.
 */
package com.alibaba.android.rimet.init.startup.monitor;

import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc: 内存(堆)监控
 *
 */
public class MemoryMonitor {

    /**
     * Labels passed to monitorMemory, which become the "trigger" dimension value.
     */
    public static final String TRIGGER_TRIM = "trim";
    public static final String TRIGGER_LOOP = "loop";

    public static void monitorMemory(String trigger) {
        MonitorTarget target = new MonitorTarget();
        target.setModule("app");
        target.setPoint("memory");
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("trigger", trigger);
        DimensionSet dimensionSet = DimensionSet.create(dimensionMap);
        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put("total_memory", (double) MemoryUtil.getTotalMemory());
        // Only the available-memory reading is multiplied by 1024, in long arithmetic before the
        // cast; the total and free readings are sent as returned.
        measureMap.put("current_memory", (double) (MemoryUtil.getAvailableMemory() * 1024L));
        measureMap.put("free_memory", (double) MemoryUtil.getFreeMemory());
        MeasureSet measureSet = MeasureSet.create(measureMap);
        target.setDimensionSet(dimensionSet);
        target.setMeasureSet(measureSet);
        Seer.getMonitorTracker().monitor(target);
    }

}
