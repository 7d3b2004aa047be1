/*
 * Sends one memory sample for the video_fullscreen/fullscreen_memory point. monitorMemory tags the
 * sample with the caller's trigger string and integer level as dimensions, reads three figures
 * from MemoryUtil as measures, and passes the assembled target straight to Seer's monitor tracker.
 * No state is kept between calls; TRIGGER_TRIM is a ready-made trigger value for callers.
 */
package com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

public class VideoFullMemoryMonitor {
    private static transient IpChange $ipChange;
    public static final String TRIGGER_TRIM = "trim";

    public static void monitorMemory(String str, int i) {
        IpChange ipChange = $ipChange;
        // A patched replacement, when present, takes the whole call, and nothing is reported here.
        if (AndroidInstantRuntime.support(ipChange, "97799")) {
            ipChange.ipc$dispatch("97799", new Object[]{str, Integer.valueOf(i)});
            return;
        }
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("video_fullscreen");
        monitorTarget.setPoint("fullscreen_memory");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("trigger", str);
        // The dimension map holds strings, so the level is converted first; level 5 is sent as
        // "5".
        hashMap.put("level", String.valueOf(i));
        DimensionSet create = DimensionSet.create(hashMap);
        Map<String, Double> hashMap2 = new HashMap<>();
        hashMap2.put("total_memory", (double) MemoryUtil.getTotalMemory());
        // Only the available-memory reading is scaled by 1024 before sending, so a reading of 300
        // becomes 307200.0; total and free are sent as returned.
        hashMap2.put("current_memory", (double) (MemoryUtil.getAvailableMemory() * 1024L));
        hashMap2.put("free_memory", (double) MemoryUtil.getFreeMemory());
        MeasureSet create2 = MeasureSet.create(hashMap2);
        monitorTarget.setDimensionSet(create);
        monitorTarget.setMeasureSet(create2);
        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
