/*
 * Decides once per process whether the running process is the app's main one, by comparing its
 * process name with the package name. The name comes from a chain of lookups in which each later
 * one runs only when the earlier returned null or empty. Both the name and the verdict are kept in
 * static fields, so after the first call the verdict is returned with no lookup.
 */
package com.calteno.open.tracker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 获取当前进程名称，判断是否为主进程
 * 依次尝试：androidSdkVersion>=28 时采用API获取进程名；反射调用ActivityThread 类中的 currentProcessName 方法；
 * 读取 /proc/pid/cmdline；遍历 ActivityManager 中运行的进程
 * 进程名和包名一样即视为主进程
 */
public class ProcessUtil {

    /**
     * Null means not yet computed; once set it is never reset for the life of the process.
     */
    private static Boolean isMainProcess;

    /**
     * A null or empty value counts as not cached, so a failed lookup would run again on the next
     * call.
     */
    private static String cachedProcessName;

    public static boolean isMainProcessPreferredToUseNonSensitiveApi(@NonNull Context context) {
        if (isMainProcess == null) {
            String currentProcessName = getCurrentProcessName(context);
            String mainProcessName = context.getPackageName();
            // A null name from every lookup compares unequal, so the process counts as non-main; a
            // secondary process named pkg:remote also differs from pkg.
            if (mainProcessName.equals(currentProcessName)) {
                isMainProcess = true;
            } else {
                isMainProcess = false;
            }
        }
        return isMainProcess;
    }

    private static String getCurrentProcessName(Context context) {
        String currentProcess = cachedProcessName;
        if (!TextUtils.isEmpty(currentProcess)) {
            return currentProcess;
        }
        // 第1种方式：通过Android API 28 直接获取
        String processName = getProcessNameFromApi();
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName;
            return processName;
        }
        // 第2种方式：通过反射ActivityThread 获取进程名API
        processName = getProcessNameFromActivityThread();
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName;
            return processName;
        }
        // 第3种方式：通过读取 proc 文件系统
        processName = getProcessNameFromProc(android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            cachedProcessName = processName;
            return processName;
        }
        // 第4种方式：通过ActivityManager 获取进程名API
        processName = getProcessNameFromActivityManager(context, android.os.Process.myPid());
        // Whatever the last lookup returns, including null, is stored and returned.
        cachedProcessName = processName;
        return processName;
    }

    @Nullable
    private static String getProcessNameFromActivityThread() {
        try {
            // ActivityThread is a hidden framework class; any failure, from a missing class or
            // method to refused access, is caught and turns into null.
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            @Nullable Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");
            if (getProcessName != null) {
                getProcessName.setAccessible(true);
                // The method is static, so it is invoked with a null receiver.
                Object processName = getProcessName.invoke(null);
                if (processName instanceof String) {
                    return (String) processName;
                }
            }
        } catch (Throwable e) {
        /* ignore */
        }
        return null;
    }

    @Nullable
    private static String getProcessNameFromProc(int pid) {
        BufferedReader reader = null;
        try {
            // ISO-8859-1 maps each byte to one char, so no byte fails to decode.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), StandardCharsets.ISO_8859_1));
            String processName = reader.readLine();
            if (processName != null) {
                // cmdline separates arguments with NUL bytes, not newlines; trim strips NUL and
                // other control characters at both ends, leaving just the name when no arguments
                // follow.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            return null;
        } finally {
            // Runs on success and on failure, so the reader is closed on both paths.
            IOUtil.safeClose(reader);
        }
    }

    @Nullable
    private static String getProcessNameFromActivityManager(@NonNull Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // A null list is checked; only the entry whose pid equals ours is used.
            List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
            if (processInfo != null) {
                for (ActivityManager.RunningAppProcessInfo aProcessInfo : processInfo) {
                    if (aProcessInfo.pid == pid) {
                        return aProcessInfo.processName;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static String getProcessNameFromApi() {
        // Application.getProcessName exists only from API 28, so older devices get null and fall
        // through to reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }
}
