/*
 * Counts app crashes whose exception message points to a permission problem, and switches a
 * safe-mode flag on at the next start once enough have been seen. onStart runs only in the main
 * process. It reads the stored count from private SharedPreferences, sets permissionSafeMode when
 * the count reaches 3, records the start time, and then wraps the default uncaught-exception
 * handler. The wrapper increments the stored count for matching crashes and passes every exception
 * on to the previous handler. Because the flag is read only in onStart, a crash recorded now
 * affects the next launch, not the current one.
 */
package com.alibaba.android.dingtalk.permission.compat.demote;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 用于防止因为权限导致的crash
 */
public class PermissionSafeStrategy {
    private static transient IpChange $ipChange;
    /**
     * Written only by onStart and left false when the crash count is below 3 or when onStart
     * returns early, for example outside the main process.
     */
    private static boolean permissionSafeMode;

    /**
     * Returns 0 for an empty key or a null context, and also when nothing has been stored under
     * the key yet.
     */
    private static int getCrashCount(Context context, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9021")) {
            return ((Integer) ipChange.ipc$dispatch("9021", new Object[]{context, key})).intValue();
        } else if (TextUtils.isEmpty(key)) {
            return 0;
        } else {
            SharedPreferences preferences = getPreferences(context);
            if (preferences == null) {
                return 0;
            }
            return preferences.getInt(key, 0);
        }
    }

    public static boolean getPermissionSafeMode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9031")) {
            return ((Boolean) ipChange.ipc$dispatch("9031", new Object[0])).booleanValue();
        }
        return permissionSafeMode;
    }

    private static SharedPreferences getPreferences(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9086")) {
            return (SharedPreferences) ipChange.ipc$dispatch("9086", new Object[]{context});
        }
        if (context == null) {
            return null;
        }
        // All counters live in one private preferences file named "permission_safe_strategy".
        return context.getSharedPreferences("permission_safe_strategy", Context.MODE_PRIVATE);
    }

    /**
     * Set by onStart from elapsedTime(). It stays 0 if onStart has not completed.
     */
    private static long startTime;

    /**
     * Falls back to wall-clock time only if elapsedRealtime throws. Under normal conditions the
     * value is the monotonic time since boot.
     */
    private static long elapsedTime() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9109")) {
            return ((Long) ipChange.ipc$dispatch("9109", new Object[0])).longValue();
        }
        try {
            return SystemClock.elapsedRealtime();
        } catch (Throwable t) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Matches substrings of the top-level exception message only; wrapped causes are not examined.
     * A null message never counts as a permission error.
     */
    private static boolean isPermissionError(Throwable t) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9141")) {
            return ((Boolean) ipChange.ipc$dispatch("9141", new Object[]{t})).booleanValue();
        }
        String message = t.getMessage();
        return message != null
                && (message.contains("Permission denied")
                || message.contains("READ_PHONE_STATE")
                || message.contains("READ_EXTERNAL_STORAGE")
                || message.contains("WRITE_EXTERNAL_STORAGE"));
    }

    /**
     * 收集保存因为权限exception导致的crash次数
     * @param context
     */
    private static void installCrashHandler(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9205")) {
            ipChange.ipc$dispatch("9205", new Object[]{context});
            return;
        }

        // Captured before the replacement so the new handler can forward to it. Otherwise the
        // process's original crash handling would be lost.
        Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            private static transient IpChange $ipChange;

            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "8942")) {
                    ipChange.ipc$dispatch("8942", new Object[]{this, thread, e});
                    return;
                }
                // Only exceptions whose message matches isPermissionError raise the stored count.
                // All others pass straight through to the previous handler.
                if (elapsedTime() - startTime >= 0
                        && isPermissionError(e)) {
                    int crashCount = getCrashCount(context, "permission_crash_count");
                    // saveInt writes with commit, which saves synchronously. That matters here
                    // because the process may be killed right after this handler returns.
                    saveInt(context, "permission_crash_count", crashCount + 1);
                    TraceUtils.trace("permission_safe_strategy", e.getMessage());
                }

                // If there was no previous handler, the exception is counted and then goes no
                // further.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, e);
                }
            }
        });
    }

    /**
     * Returns true only when a process name is found and contains no colon. The name comes first
     * from ActivityManager's running processes, matched by pid, and otherwise from
     * /proc/<pid>/cmdline.
     */
    private static boolean isMainProcess(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9280")) {
            return ((Boolean) ipChange.ipc$dispatch("9280", new Object[]{context})).booleanValue();
        } else {
            int pid = Process.myPid();
            String processName = null;
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                    // If getRunningAppProcesses returns null, the loop throws inside the try, and
                    // the catch leads to the /proc fallback below.
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        if (process == null) {
                            continue;
                        }

                        if (process.pid == pid) {
                            processName = process.processName;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(processName)) {
                FileInputStream inputStream = null;
                InputStreamReader reader = null;
                BufferedReader bufferedReader = null;
                try {
                    File file = new File("/proc/" + pid + "/cmdline");
                    inputStream = new FileInputStream(file);
                    reader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(reader);
                    // cmdline holds NUL-separated arguments with no newline, so readLine returns
                    // the whole content. trim() then strips the trailing NUL characters, because
                    // it removes every char up to and including space.
                    String line = bufferedReader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        processName = line.trim();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // a process name containing ':' belongs to a secondary process
            if (!TextUtils.isEmpty(processName)) {
                return !processName.contains(":");
            }
            // If neither source yields a name, the process is treated as not the main one, so
            // onStart does nothing.
            return false;
        }
    }

    /**
     * Does nothing, without reporting it, when the key is empty, the context is null or no editor
     * is returned.
     */
    private static void saveInt(Context context,
                                final String key,
                                final int value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9444")) {
            ipChange.ipc$dispatch("9444", new Object[]{context, key, Integer.valueOf(value)});
        } else if (TextUtils.isEmpty(key)) {
        } else {
            SharedPreferences preferences = getPreferences(context);
            if (preferences == null) {
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            if (editor == null) {
                return;
            }
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Does nothing for a null context or outside the main process. Each call installs one more
     * wrapping handler, so calling it twice would count a single crash twice.
     */
    public static void onStart(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "9428")) {
            ipChange.ipc$dispatch("9428", new Object[]{context});
        } else if (context == null) {
        } else {
            if (!isMainProcess(context)) {
                return;
            }
            // Example: three permission crashes stored in earlier runs give a count of 3, so safe
            // mode turns on for this launch. With a count of 2 it stays off.
            if (getCrashCount(context, "permission_crash_count") >= 3) {
                permissionSafeMode = true;
            }
            // Recorded before the handler is installed, so every crash the handler sees comes
            // after startTime.
            startTime = elapsedTime();
            installCrashHandler(context);
        }
    }
}
