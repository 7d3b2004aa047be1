/*
 * Static shortcuts that each look up IDeviceEvaluationDataService through Services on every call
 * and read one field of the returned DeviceEvaluationInfo: the abbreviation string or one of the
 * hardware decode, HEVC and VR support flags. Nothing is cached, so each call reflects what the
 * service returns at that moment.
 */
package com.alibaba.android.uc.service.deviceevaluation.utils;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.deviceevaluation.IDeviceEvaluationDataService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DeviceEvaluationUtils {
    /**
     * Each method first asks AndroidInstantRuntime.support whether its key is handled through this
     * field; if so, the dispatched result is returned and the body is skipped.
     */
    private static transient IpChange $ipChange;

    public static String getAbbreviationInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95766")) {
            return (String) ipChange.ipc$dispatch("95766", new Object[0]);
        }
        // The interface declares getDeviceEvaluationData non-null, so no null check sits between
        // the lookup and getAbbrInfo.
        return Services.get(IDeviceEvaluationDataService.class).getDeviceEvaluationData().getAbbrInfo();
    }

    public static boolean getSupportHardDecodeTotal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95767")) {
            return ((Boolean) ipChange.ipc$dispatch("95767", new Object[0])).booleanValue();
        }
        // Reads getSupportHardDecodeTotal, which is a separate flag from the getSupportHardDecode
        // read by getSupportHardwareDecode below.
        return Services.get(IDeviceEvaluationDataService.class).getDeviceEvaluationData().getSupportHardDecodeTotal();
    }

    public static boolean getSupportHardwareDecode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95768")) {
            return ((Boolean) ipChange.ipc$dispatch("95768", new Object[0])).booleanValue();
        }
        return Services.get(IDeviceEvaluationDataService.class).getDeviceEvaluationData().getSupportHardDecode();
    }

    public static boolean getSupportHevc() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95769")) {
            return ((Boolean) ipChange.ipc$dispatch("95769", new Object[0])).booleanValue();
        }
        return Services.get(IDeviceEvaluationDataService.class).getDeviceEvaluationData().getSupportHevc();
    }

    public static boolean isSupportVR() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95770")) {
            return ((Boolean) ipChange.ipc$dispatch("95770", new Object[0])).booleanValue();
        }
        return Services.get(IDeviceEvaluationDataService.class).getDeviceEvaluationData().getSupportVR();
    }
}
