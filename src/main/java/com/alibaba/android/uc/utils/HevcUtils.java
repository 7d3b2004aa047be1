/*
 * Decides whether HEVC playback is allowed for a business scene by combining device
 * hardware-decode support with the per-scene flag from VideoHevcAguaConfig.
 */
package com.alibaba.android.uc.utils;

import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.android.uc.service.video.config.VideoHevcAguaConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HevcUtils {
    private static transient IpChange $ipChange;

    public static boolean isSupportHevc(int bizScene) {
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "100192")) {
            return ((Boolean) ipChange.ipc$dispatch("100192", new Object[]{Integer.valueOf(bizScene)})).booleanValue();
        }
        // Read once up front; every true result requires hardware decoding.
        boolean supportHardwareDecode = DeviceEvaluationUtils.getSupportHardwareDecode();
        // Scene 1 consults the live flag and scene 101 the video flag; any other scene value
        // returns false, e.g. scene 2 is false even on a capable device.
        if (bizScene == 1) {
            if (supportHardwareDecode && VideoHevcAguaConfig.getInstance().getVideoHevcData().isLiveSupportHevc()) {
                z = true;
            }
            return z;
        } else if (bizScene != 101 || !supportHardwareDecode || !VideoHevcAguaConfig.getInstance().getVideoHevcData().isVideoSupportHevc()) {
            return false;
        } else {
            return true;
        }
    }
}
