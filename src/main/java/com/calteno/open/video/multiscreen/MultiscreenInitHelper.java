/*
 * Runs the multiscreen setup at most once per process, and only when the
 * "enable_delay_init_multiscreen" switch, read once in the singleton's constructor with a default
 * of true, is on.
 */
package com.calteno.open.video.multiscreen;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.video.util.LogUtils;

public class MultiscreenInitHelper {
    public static final String LEGO_BUNDLES_MULTISCREEN_KEY = "lego_bundles_multiscreen.json";

    /**
     * Static guard set before MultiScreenManager.initMultiScreen runs, so later calls return
     * early.
     */
    private static boolean initialized = false;

    private static volatile MultiscreenInitHelper instance;

    private static boolean delayInitEnabled = false;

    private MultiscreenInitHelper() {
        delayInitEnabled = AguaEntry.getInstance()
                .getDictValue("multi_screen", "enable_delay_init_multiscreen", Boolean.TRUE).booleanValue();
    }

    /**
     * Double-checked locking on a volatile field, so the constructor and its config read run only
     * once.
     */
    public static MultiscreenInitHelper getInstance() {
        if (instance == null) {
            synchronized (MultiscreenInitHelper.class) {
                if (instance == null) {
                    instance = new MultiscreenInitHelper();
                }
            }
        }
        return instance;
    }

    public boolean enableDelayInitMultiscreen() {
        return delayInitEnabled;
    }

    public void initMultiscreen() {
        if (!enableDelayInitMultiscreen()) { // 关闭延迟初始化, 无动作
            return;
        }
        if (initialized) { // 防止重复初始化
            return;
        }
        initialized = true;
        LogUtils.reportTraceLog("MultiscreenInitHelper", "initMultiscreen");
        MultiScreenManager.initMultiScreen(Foundation.getApplication());
    }
}
