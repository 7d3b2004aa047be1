/*
 * Builds the image cache configuration from the remote "image_knife_v2" switch settings and
 * updates the global image load type as it goes. initConfig reads the settings, hands the "enable"
 * flag to loadImageLoadType, then picks the low or high device-level block through
 * getInfoByDevice. Each of these steps reports to Seer trackers. Setting the load type asserts the
 * main thread, so initConfig and loadImageLoadType must run there whenever the flag is non-empty.
 */
package com.alibaba.doraemon.impl.image.imageknife.config;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.image.imageknife.glide.ImageLoadType;
import com.alibaba.doraemon.impl.image.imageknife.tracker.DeviceLevelMonitorProxy;
import com.alibaba.doraemon.impl.image.imageknife.utils.DeviceLevelUtil;
import com.calteno.open.imageknife.config.ImageKnifeConfig;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

public class ImageKnifeConfigHelper {

    /**
     * 使用imageknife内存策略开关，并指定加载策略
     * 0 仅默认框架
     * 1 Glide + imageknife（默认是开启的）
     * 2 仅Glide
     */
    private static final String AGUA_ST_GLIDE_ENABLE_FLAG = "image_knife_v2";
    /**
     * Flag values mirror the 0/1/2 scheme above and are matched exactly as strings in
     * loadImageLoadType.
     */
    private static final String FS_ST_DORAEMON_ENABLE = "0";
    public static final String FS_ST_GLIDE_DORAEMON_ENABLE = "1";
    public static final String FS_ST_GLIDE_ENABLE = "2";

    /**
     * 根据机器等级获取配置
     * @param switcherSettings 开关配置
     */
    private static SwitcherSettingsForGlide.ImageConfigInfo getInfoByDevice(SwitcherSettingsForGlide switcherSettings) {
        // Only the low and high blocks are ever chosen here. Low devices report level "3" and
        // every other device reports "1", so the normal block is never read.
        SwitcherSettingsForGlide.ImageConfigInfo info;

        if (DeviceLevelUtil.isLowDevice(Doraemon.getContext())) {
            monitorDeviceLevel(String.valueOf(3));
            info = switcherSettings.getLevelLow();
        } else {
            monitorDeviceLevel(String.valueOf(1));
            info = switcherSettings.getLevelHigh();
        }

        return info;
    }

    /**
     * 依据配置初始化ImageKnifeConfig
     */
    public static ImageKnifeConfig initConfig() {
        ImageKnifeConfig imageKnifeConfig;
        SwitcherSettingsForGlide switcherSettings = AguaEntry
                .getInstance().getValue(AGUA_ST_GLIDE_ENABLE_FLAG, SwitcherSettingsForGlide.class);

        // configInfo stays null when the settings are absent or the chosen level block is missing,
        // and both cases fall back to ImageKnifeConfig.getDefault().
        SwitcherSettingsForGlide.ImageConfigInfo configInfo = null;
        if (null != switcherSettings) {
            // The load type is switched as a side effect before the memory config is built, even
            // if the level block later turns out to be missing.
            loadImageLoadType(switcherSettings.getImageMagicianFlag());
            configInfo = getInfoByDevice(switcherSettings);
        }

        if (configInfo == null) {
            imageKnifeConfig = ImageKnifeConfig.getDefault();
        } else {
            // All six tuning values are copied from the one level block, so a field missing from
            // that block takes whatever value the parser left in it.
            imageKnifeConfig = new ImageKnifeConfig();
            imageKnifeConfig.setLowMemorySize(configInfo.getLowMemorySize());
            imageKnifeConfig.setMaxSizeMultiplier(configInfo.getMultiplierSize());
            imageKnifeConfig.setCacheScreens(configInfo.getCacheScreens());
            imageKnifeConfig.setUnifyMemory(configInfo.getUnifyMemory());
            imageKnifeConfig.setDecodeFormat(configInfo.getDecodeFormat());
            imageKnifeConfig.setDiskMemorySize(configInfo.getDiskCacheSize());
        }

        return imageKnifeConfig;
    }

    /**
     * 客户端更新加载策略
     *
     * @param flag 使用imageknife内存策略开关，并指定加载策略
     */
    public static void loadImageLoadType(String flag) {
        // A null or empty flag leaves the current load type untouched and is not tracked.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        // Tracking runs before the switch, so unrecognised flag values are still reported even
        // though they change nothing.
        track(flag);
        switch (flag) {
            case FS_ST_DORAEMON_ENABLE:
                SwitcherConfig.getInstance().setImageLoadType(ImageLoadType.DORAEMON);
                break;
            case FS_ST_GLIDE_DORAEMON_ENABLE:
                SwitcherConfig.getInstance().setImageLoadType(ImageLoadType.GLIDE_DORAEMON);
                break;
            case FS_ST_GLIDE_ENABLE:
                SwitcherConfig.getInstance().setImageLoadType(ImageLoadType.GLIDE);
                break;
            // Any other value keeps the previous load type, which is GLIDE_DORAEMON unless it was
            // set earlier.
            default:
                break;
        }
    }

    /**
     * 监控设备等级
     *
     * @param level 策略等级
     */
    private static void monitorDeviceLevel(String level) {
        // Wraps the level string in a monitor proxy and passes it to Seer's monitor tracker.
        DeviceLevelMonitorProxy deviceLevelMonitorProxy = DeviceLevelMonitorProxy.Builder.create()
                .setLevel(level)
                .build();
        Seer.getMonitorTracker().monitor(deviceLevelMonitorProxy);
    }

    /**
     * 监控数据采集
     *
     * @param result 当前策略
     */
    private static void track(String result) {
        // Records the raw flag string as the result of an "image_knife" state event.
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName("image_knife");
        stateEvent.setResult(result);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * Returns the "upload_c_url" entry of the same switch dictionary. The fallback is a
     * negative-lookahead regex that matches only strings containing neither of two host fragments.
     */
    public static String uploadSuccessUrlPtn() {
        return AguaEntry.getInstance()
                .getDictValue(AGUA_ST_GLIDE_ENABLE_FLAG, "upload_c_url", "^((?!portal\\.example|imagecdn\\.example).)*$");
    }
}
