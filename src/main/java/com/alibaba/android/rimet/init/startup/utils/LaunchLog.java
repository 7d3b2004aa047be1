/*
 * Writes startup-optimization debug logs through Logger.d, prefixing every tag with "launch_opt_"
 * so these lines can be filtered together; the one-argument form logs under the tag "default".
 */
package com.alibaba.android.rimet.init.startup.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * 启动优化日志输出
 */
public class LaunchLog {

    private static transient IpChange $ipChange;

    /**
     * Example: log("io", "x") logs "x" under the tag "launch_opt_io".
     */
    public static void log(String tag, String msg) {
        if (AndroidInstantRuntime.support($ipChange, "55877")) {
            $ipChange.ipc$dispatch("55877", new Object[]{tag, msg});
        } else {
            Logger.d("launch_opt_" + tag, msg);
        }
    }

    public static void log(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "55880")) {
            $ipChange.ipc$dispatch("55880", new Object[]{msg});
        } else {
            log("default", msg);
        }
    }
}
