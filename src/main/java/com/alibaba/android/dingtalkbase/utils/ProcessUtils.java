/*
 * Finds and caches the current process's name, and tells whether it is the package's own process.
 * On Android 9 and later it asks Application.getProcessName; otherwise, or when that gives null,
 * it looks for this pid among the running app processes.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Which process the code runs in.
 */
public class ProcessUtils {

    /**
     * Filled by getProcessName; when the lookup finds nothing it stays null, so the next call
     * tries again.
     */
    private static volatile String sProcessName;

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info != null && info.pid == pid) {
                        name = info.processName;
                        break;
                    }
                }
            }
        }
        sProcessName = name;
        return name;
    }

    /**
     * True in the process named after the package (also when the name can not be told).
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // A null name or a null context counts as the main process, so code gated on the main
        // process still runs when the name can't be found.
        return name == null || context == null || name.equals(context.getPackageName());
    }
}
