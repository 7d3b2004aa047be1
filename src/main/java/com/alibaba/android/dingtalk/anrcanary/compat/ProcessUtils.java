/*
 * Finds and caches the current process name. It tries ActivityThread.currentProcessName by
 * reflection, then the ActivityManager running-process list matched on pid, then
 * /proc/<pid>/cmdline. Each source swallows its errors and returns null, so a failure falls
 * through to the next one. The full name stays cached once it is non-empty.
 * getCurrentProcessSimpleName derives the part after the colon, or MAIN, and caches that too;
 * MarkFallbackUtils uses it as the per-process file suffix.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("PrivateApi")
public class ProcessUtils {

    /**
     * Both are cached without synchronization, so concurrent first calls may each compute and
     * store a value.
     */
    private static String processName;
    private static String simpleProcessName;


    private static String getProcessNameFromAm(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            if (runningProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                    if (process != null && process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    private static String readProcessNameFromProc() {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments; String.trim also strips trailing NUL
            // characters, because they fall below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable exception) {
                    // ignore
                }
            }
        }
        return null;
    }

    @SuppressLint("PrivateApi")
    private static String getProcessNameFromActivityThread() {
        try {
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClz.getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            return (String) method.invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getCurrentProcessName(Context context) {
        // An empty result is stored as "" but is not treated as a cache hit, so a later call
        // retries all three lookups.
        if (!TextUtils.isEmpty(ProcessUtils.processName)) {
            return ProcessUtils.processName;
        }
        ProcessUtils.processName = ProcessUtils.getProcessNameFromActivityThread();
        if (TextUtils.isEmpty(ProcessUtils.processName)) {
            ProcessUtils.processName = ProcessUtils.getProcessNameFromAm(context);
            if (TextUtils.isEmpty(ProcessUtils.processName)) {
                ProcessUtils.processName = ProcessUtils.readProcessNameFromProc();
            }
        }
        // null becomes "", so callers never receive null.
        if (ProcessUtils.processName == null) {
            ProcessUtils.processName = "";
        }
        return ProcessUtils.processName;
    }

    public static String getCurrentProcessSimpleName(Context context) {
        if (!TextUtils.isEmpty(ProcessUtils.simpleProcessName)) {
            return ProcessUtils.simpleProcessName;
        }
        String processName = ProcessUtils.getCurrentProcessName(context);
        if (!TextUtils.isEmpty(processName)) {
            // Example: "com.example:push" splits into two parts and gives "push". "com.example"
            // gives one part, a name with two colons gives three, and "pkg:" gives one because
            // split drops the trailing empty string, so all of these fall to MAIN.
            String[] split = processName.split(":");
            if (split.length == 2) {
                ProcessUtils.simpleProcessName = split[1];
                return ProcessUtils.simpleProcessName;
            }
        }
        // MAIN is cached even when the full name was empty, so the simple name is never
        // recomputed.
        ProcessUtils.simpleProcessName = "MAIN";
        return ProcessUtils.simpleProcessName;
    }

    public static boolean isMainProcess(Context context) {
        // A null context, or a name that can't be determined, is treated as the main process.
        if (context == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        String currentProcessName = ProcessUtils.getCurrentProcessName(context);
        return TextUtils.isEmpty(currentProcessName) || TextUtils.equals(currentProcessName, mainProcessName);
    }
}
