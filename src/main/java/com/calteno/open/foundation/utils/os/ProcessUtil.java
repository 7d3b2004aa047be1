/*
 * Finds the current process name and whether it is the app's main process, caching both in static
 * fields. getCurrentProcessName asks ActivityManager, then /proc, with "unknown" as the fallback.
 * resolveProcessName first tries Application.getProcessName and the hidden ActivityThread method.
 * Both chains share the processName field and both main-process checks share mainProcessCache, so
 * whichever runs first fixes the answer for the rest of the process.
 */
package com.calteno.open.foundation.utils.os;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ProcessUtil {

    /**
     * A Boolean wrapper, so null can mean not yet computed.
     */
    private static Boolean mainProcessCache;

    @Nullable
    private static String getProcessNameFromActivityThread() {
        // Calls the static ActivityThread.currentProcessName through reflection; any failure,
        // including a missing method, yields null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentProcessNameMethod = activityThreadClass.getDeclaredMethod("currentProcessName");
            if (currentProcessNameMethod != null) {
                currentProcessNameMethod.setAccessible(true);
                Object processNameResult = currentProcessNameMethod.invoke(null);
                if (processNameResult instanceof String) {
                    return (String) processNameResult;
                }
            }
        } catch (Throwable ignore) {

        }

        return null;
    }

    @Nullable
    private static String getProcessNameFromApplication() {
        // Application.getProcessName exists only from API 28 (P), so older devices get null and
        // fall through to the other sources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        return null;
    }

    private static String processName;

    private static String resolveProcessName() {
        String currentProcessName = processName;
        // Sources are tried in order until one gives a non-empty name; if all fail, null or empty
        // is stored, so the next call tries again.
        if (TextUtils.isEmpty(currentProcessName)) {
            currentProcessName = getProcessNameFromApplication();
            if (TextUtils.isEmpty(currentProcessName)) {
                currentProcessName = getProcessNameFromActivityThread();
            }
            if (TextUtils.isEmpty(currentProcessName)) {
                // 尝试通过 Proc 文件获取进程名
                currentProcessName = getProcessNameFromProc(android.os.Process.myPid());
            }
            if (TextUtils.isEmpty(currentProcessName)) {
                // 尝试通过 ActivityManager 获取进程名
                currentProcessName = getProcessNameFromActivityManager(android.os.Process.myPid());
            }
            processName = currentProcessName;
        }

        return currentProcessName;
    }

    @Nullable
    private static String getProcessNameFromActivityManager(int pid) {
        ActivityManager am = (ActivityManager) Foundation.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList != null) {
                // Returns the first entry with that pid, or null when the service, the list or a
                // match is missing.
                for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    private static String getProcessNameFromProc(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline normally holds NUL-separated arguments with no newline, so readLine returns
            // the whole content; trim strips trailing NULs because they sort below space, e.g.
            // "com.app:push\0" becomes "com.app:push".
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + pid + "/cmdline"), StandardCharsets.ISO_8859_1));
            String line = reader.readLine();
            if (line != null) {
                return line.trim();
            }
        } catch (Throwable ignore) {
        } finally {
            IOUtil.safeClose(reader);
        }

        return null;
    }

    /**
     * 获取当前进程名，结果缓存在静态字段中
     *
     * @return 当前进程名
     */
    public static String getCurrentProcessName() {
        String processName = ProcessUtil.processName;
        // getProcessName falls back to "unknown", so the first call stores a value and later calls
        // reuse it.
        if (TextUtils.isEmpty(processName)) {
            processName = getProcessName(android.os.Process.myPid());
            ProcessUtil.processName = processName;
        }

        return processName;
    }

    public static String getProcessName(int pid) {
        // 依次尝试多种方式获取
        // 1. 尝试从 ActivityManager中获取进程名
        String name = getProcessNameFromActivityManager(pid);
        if (StringUtil.isEmpty(name)) {
            // 2. 尝试从proc文件系统中获取进程名
            name = getProcessNameFromProc(pid);
        }

        return StringUtil.isEmpty(name) ? "unknown" : name;
    }

    public static boolean isMainProcess() {
        Boolean result = mainProcessCache;
        if (result == null) {
            // A sub-process such as "com.app:push" does not equal the package "com.app", so only
            // the process named exactly after the package counts as main; "unknown" gives false.
            result = Foundation.getApplication().getPackageName().equals(getCurrentProcessName());
            mainProcessCache = result;
        }

        return result;
    }

    /**
     * 判断当前是否为主进程，获取进程名时优先使用非敏感API
     */
    public static boolean isMainProcessPreferredToUseNonSensitiveApi() {
        Boolean result = mainProcessCache;
        if (result == null) {
            // If resolveProcessName found no name, equals on a null argument gives false, and that
            // false is cached.
            result = Foundation.getApplication().getPackageName().equals(ProcessUtil.resolveProcessName());
            mainProcessCache = result;
        }
        return result;
    }

    /**
     * 检查指定 processName 是否仍存活
     */
    public static boolean isProcessAlive(String processName) {
        ActivityManager activityManager = (ActivityManager) Foundation.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for an exact name match; a null list counts as not alive.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (StringUtil.equals(process.processName, processName)) {
                return true;
            }
        }
        return false;
    }
}
