/*
 * Holds a debug flag, read once from the config, and a debug logging entry point.
 */
package com.calteno.open.reader.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.reader.config.ConfigManager;

/**
 * Log utils
 */
public class LogUtils {
    public static final boolean IS_DEBUG;

    public static void debug(String key, String... messages) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13144")) {
            ipChange.ipc$dispatch("13144", new Object[]{key, messages});
            return;
        }
        if (messages != null && messages.length != 0) {
            if (messages.length == 1) {
                String msg = messages[0];
            } else {
                StringBuilder info = new StringBuilder();
                for (String str : messages) {
                    info.append(str);
                }
            }
        }
    }

    static {
        // This is evaluated once, when the class loads. If ConfigManager has no config at that
        // moment, IS_DEBUG stays false even after a config is set later.
        IS_DEBUG = ConfigManager.getConfig() == null ? false : ConfigManager.getConfig().isDebug();
    }

    private static transient IpChange $ipChange;
}
