/*
 * Decides, from the Agua dictionary entry live_feature/live_effect, whether this device may play
 * live room gift effects and whether to use hardware decoding for them. initConfig, which the
 * constructor calls, parses the JSON into an AguaConfig, and the field initializers give the
 * defaults used when the entry is absent. instance() hands out one shared helper that is created
 * on first use. isSupportEffect checks the play switch and then compares the API level, CPU core
 * count and memory against the minimum specs, and isEnableHardwareDecoder also requires that check
 * to pass.
 */
package com.alibaba.android.uc.business.liveroom.portrait.effect;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.device.DeviceInfo;

/**
 * 处理直播间礼物特效播放逻辑的Agua开关帮助类
 */
public class LiveEffectAguaHelper {
    /**
     * Read at the start of each method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the call goes to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    public static class AguaConfig {
        @SerializedName("minimum_device_specs")
        DeviceSpecs minimumDeviceSpecs = new DeviceSpecs();

        @SerializedName("enable_hardware_decoder")
        boolean enableHardwareDecoder = false;

        @SerializedName("enable_play_effect")
        boolean enablePlayEffect = true;
    }

    public static class DeviceSpecs {
        /**
         * android API level
         */
        @SerializedName("os_version")
        int osVersion = 24;

        /**
         * cpu 核心数量
         */
        @SerializedName("cpu_cores")
        int cpuCores = 1;

        /**
         * 内存大小（MB为单位）
         */
        @SerializedName("ram")
        long ram = 3072;
    }

    /**
     * Never null once initConfig has run, because it falls back to a default AguaConfig; later
     * changes to the remote entry are seen only if initConfig is called again.
     */
    private AguaConfig config;

    public LiveEffectAguaHelper() {
        initConfig();
    }

    /**
     * INSTANCE is built when instance() first touches this holder, and JVM class initialization
     * makes that creation happen once.
     */
    private static class SingletonHolder {
        static final LiveEffectAguaHelper INSTANCE = new LiveEffectAguaHelper();
    }

    public static LiveEffectAguaHelper instance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88274")) {
            return (LiveEffectAguaHelper) change.ipc$dispatch("88274", new Object[0]);
        }
        return SingletonHolder.INSTANCE;
    }

    public void initConfig() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88273")) {
            change.ipc$dispatch("88273", new Object[]{this});
            return;
        }
        String value = AguaEntry.getInstance().getDictValue("live_feature", "live_effect", "{}");
        // The "{}" fallback marks a missing entry, so the defaults are used without parsing.
        if (TextUtils.equals("{}", value)) {
            config = new AguaConfig();
        } else {
            config = GsonUtil.parse(value, AguaConfig.class);
        }
        if (config == null) {
            config = new AguaConfig();
        }
    }

    public boolean isEnableHardwareDecoder() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88275")) {
            return (Boolean) change.ipc$dispatch("88275", new Object[]{this});
        }
        return config != null && config.enableHardwareDecoder && isSupportEffect();
    }

    public boolean isSupportEffect() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88276")) {
            return (Boolean) change.ipc$dispatch("88276", new Object[]{this});
        }
        if (config == null) {
            return true;
        }

        if (!config.enablePlayEffect) {
            return false;
        }

        int cpuCores = DeviceInfo.getNumberOfCPUCores();
        long mem = DeviceInfo.getTotalMemory();
        int osVersion = Build.VERSION.SDK_INT;
        DeviceSpecs deviceSpecs = config.minimumDeviceSpecs;
        // The MB threshold is scaled to bytes: the default 3072 gives 3072 × 1024 × 1024 =
        // 3,221,225,472, and the long type keeps the product from overflowing. A null
        // minimum_device_specs in the JSON makes this false.
        return deviceSpecs != null
                && osVersion >= deviceSpecs.osVersion &&
                cpuCores >= deviceSpecs.cpuCores &&
                mem >= deviceSpecs.ram * 1024 * 1024;
    }
}
