/*
 * Reports a device's measured playback abilities as the Seer monitor point "device_evaluation" /
 * "ability_level". Each boolean ability becomes a "1" or "0" dimension, the device level string is
 * passed as is, and the measure set is empty, so the point carries only dimensions.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.calteno.open.device.bean.DeviceEvaluationInfo;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.Map;

public class DeviceEvaluationMonitorHelper {

    /**
     * Dimension keys for the map built below; each key is paired with one getter of
     * DeviceEvaluationInfo.
     */
    public static final String DIM_SUPPORT_VR = "support_vr";
    public static final String DIM_SUPPORT_HARDWARE_CODE = "support_hardware_decode";
    public static final String DIM_SUPPORT_HEVC_HARDWARE_CODE = "support_hevc_hardware_decode";
    public static final String DIM_DEVICE_LEVEL_HARDCODE = "device_level_hardcode";
    public static final String DIM_SUPPORT_HDR10 = "support_hdr10";
    public static final String DIM_SUPPORT_HLG = "support_hlg";

    /**
     * info is dereferenced at once, so it must be non-null.
     */
    public static void monitorDeviceEvaluation(DeviceEvaluationInfo info) {
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("device_evaluation");
        monitorTarget.setPoint("ability_level");
        Map<String, String> dimEntries = new HashMap<>();
        dimEntries.put(DIM_SUPPORT_VR, String.valueOf(info.getSupportVR() ? 1 : 0));
        dimEntries.put(DIM_SUPPORT_HARDWARE_CODE, String.valueOf(info.getSupportHardDecodeTotal() ? 1 : 0));
        // The general hardware-decode key reads getSupportHardDecodeTotal, while the HEVC key
        // reads getSupportHardDecode.
        dimEntries.put(DIM_SUPPORT_HEVC_HARDWARE_CODE, String.valueOf(info.getSupportHardDecode() ? 1 : 0));
        // The level is put without conversion, so a null level is stored as null.
        dimEntries.put(DIM_DEVICE_LEVEL_HARDCODE, info.getDeviceLevel());
        dimEntries.put(DIM_SUPPORT_HDR10, String.valueOf(info.getSupportHdr10() ? 1 : 0));
        dimEntries.put(DIM_SUPPORT_HLG, String.valueOf(info.getSupportHlg() ? 1 : 0));

        monitorTarget.setDimensionSet(DimensionSet.create(dimEntries));
        // An empty measure map is still set, so the target has a measure set with no entries.
        monitorTarget.setMeasureSet(MeasureSet.create(new HashMap<>(1)));

        Seer.getMonitorTracker().monitor(monitorTarget);
    }
}
