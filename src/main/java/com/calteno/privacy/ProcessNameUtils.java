/*
 * Finds the current process name by trying up to three sources in turn: the API 28+ platform call,
 * then the ActivityManager entry whose pid matches this process, then the first NUL-terminated
 * field of /proc/<pid>/cmdline. The first non-empty name wins and is cached in a static field for
 * later calls.
 */
package com.calteno.privacy;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.Charset;

/**
 * Name of the current process (e.g. "cn.alrebex.android:privacy"), found without any app module
 * being started, so it works in the privacy process too.
 */
public final class ProcessNameUtils {

    /**
     * Holds only a non-empty name. An empty result is never stored, so a failed lookup is tried
     * again on the next call.
     */
    private static volatile String sProcessName;

    private ProcessNameUtils() {
    }

    /**
     * Never null: "" when no source knows the name.
     */
    public static String getProcessName(Context context) {
        String name = sProcessName;
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        // A null context skips only this source; /proc is still read.
        if (TextUtils.isEmpty(name) && context != null) {
            name = fromActivityManager(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromProc();
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        sProcessName = name;
        return name;
    }

    private static String fromActivityManager(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningAppProcesses is called again for the loop, so this check guards only the
            // first call's result.
            if (am == null || am.getRunningAppProcesses() == null) {
                return null;
            }
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
            // falls back to /proc
        }
        // Reached when no entry has this pid or any call threw.
        return null;
    }

    private static String fromProc() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + Process.myPid() + "/cmdline");
            // Only the first 256 bytes are read, so a longer name comes back cut at that length.
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes, so this stops at the first NUL and keeps
            // only the process name, e.g. "app\0arg" gives "app".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, Charset.forName("UTF-8")).trim();
        } catch (Throwable e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                    // nothing to do
                }
            }
        }
    }
}
