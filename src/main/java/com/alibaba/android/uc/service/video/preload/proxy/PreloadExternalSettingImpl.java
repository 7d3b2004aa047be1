/*
 * Supplies the preload layer with the fired video length by reading it from
 * VideoPreloadAguaCheckUtils on every call; the class keeps no state of its own.
 */
package com.alibaba.android.uc.service.video.preload.proxy;

import com.alibaba.android.uc.service.video.util.VideoPreloadAguaCheckUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.interfaces.IPreloadExternalSetting;

public class PreloadExternalSettingImpl implements IPreloadExternalSetting {
    private static transient IpChange $ipChange;

    public PreloadExternalSettingImpl() {
    }

    @Override // com.calteno.open.video.interfaces.IPreloadExternalSetting
    public long getFiredVideoLength() {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime reports support for this method's key, the Long returned by
        // ipc$dispatch is unboxed and returned instead of running the body below.
        if (AndroidInstantRuntime.support(ipChange, "97909")) {
            return ((Long) ipChange.ipc$dispatch("97909", new Object[]{this})).longValue();
        }
        return VideoPreloadAguaCheckUtils.getFiredVideoLength();
    }
}
