/*
 * Decides whether quick check-in is switched off by combining a local config flag with a remote
 * boolean. It counts as closed when the flag is off, when the remote value is false or absent, or
 * when the lookup throws outside debug mode.
 */
package com.alibaba.lightapp.runtime.fastcheckin.core;

import android.util.Log;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;

import unnamed.AppLogger2;
import unnamed.ConfigManager;
import unnamed.StringUtils2;

/**
 * 快速打卡开关管理器
 */
public enum FCSwitchManager {
    INSTANCE;
    private static final String TAG = "FCSwitchManager";

    /**
     * 线上配置项
     */
    private static final String MODULE_NAME = "general";
    private static final String KEY_NAME = "work_attendance_rapid_check_notification_enable";

    /**
     * The remote item is read only when the local flag is on. With the flag off the result stays
     * closed without reading it.
     */
    public final boolean isClosed() {
        boolean closed = true;
        try {
            // 异常时返回true，调试模式下抛出
            boolean fastCheckinEnabled = ConfigManager.getInstance().getBoolean("f_auto_attendance_new_fast_checkin_enable", true);
            if (fastCheckinEnabled) {
                closed = !MainModuleInterface.getInstance().getLemonBooleanValue(MODULE_NAME, KEY_NAME, false);
            }
        } catch (Throwable t) {
            AppLogger2.info("fast_checkin", "FCSwitchManager", StringUtils2.concat(new String[]{"FCSwitchManager.isClosed error: ", Log.getStackTraceString(t)}));
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw t;
            }
        }

        return closed;
    }

    /**
     * This is the exact negation of isClosed, so it also throws in debug mode whenever isClosed
     * does.
     */
    public final boolean isOpened() {
        return !isClosed();
    }
}
