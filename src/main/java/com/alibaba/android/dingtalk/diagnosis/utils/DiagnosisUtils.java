/*
 * Static diagnosis context. It holds the Application and debug flag captured by updateContext,
 * plus per-process history kept in a private SharedPreferences file for each process.
 * updateProcessInfo must run before prePid and preStartTime mean anything: it loads the pid and
 * start time saved by the previous launch, then overwrites them with the current ones.
 * hadANRDialog compares the pid stored by saveProcessANRDialog with that previous pid to tell
 * whether the last run of this process showed an ANR dialog.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import java.util.Collection;
import java.util.Map;

/**
 * 描述：工具类
 */

public class DiagnosisUtils {
    public static final String PREF_NAME_PREFIX = "diagnosis_";
    public static final String PID_KEY = "pid";
    public static final String START_TIME_KEY = "startTime";
    public static final String ANR_DIALOG_PID_KEY = "anr_dialog_pid";

    private static Application application;
    /**
     * Null until updateProcessInfo runs; then -1 when no earlier pid was saved.
     */
    private static Integer prePid;
    /**
     * Stays Long.MAX_VALUE until updateProcessInfo runs, and also when no start time was ever
     * saved.
     */
    private static long preStartTime = Long.MAX_VALUE;
    /**
     * Loaded on the first hadANRDialog call and not reloaded, so a later saveProcessANRDialog in
     * the same process does not change the result.
     */
    private static Integer anrDialogPid;

    private static boolean debug;


    private static SharedPreferences getSharedPrefs(Context context, String processName) {
        // 每个进程单独一个偏好文件，主进程后缀为 main
        final String prefName = PREF_NAME_PREFIX + getProcessSuffix(context, processName).toLowerCase();
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * With package "com.example.app": "com.example.app" gives "main", "com.example.app:push" gives
     * "push", and any other name, including null turned into "", is returned unchanged.
     */
    static String getProcessSuffix(Context context, String processName) {
        if (null == processName) {
            processName = "";
        }

        String packageName = context.getPackageName();
        if (processName.equals(packageName)) {
            return "main";
        }

        String prefix = packageName + ":";
        if (processName.startsWith(prefix)) {
            return processName.substring(prefix.length());
        }

        return processName;
    }

    /**
     * 获取上下文 Application
     */
    public static Application getApplication() {
        return application;
    }

    public static Integer getPrePid() {
        return prePid;
    }

    public static long getPreStartTime() {
        return preStartTime;
    }

    /**
     * 判断进程之前是否出现过ANR弹框
     */
    public static synchronized boolean hadANRDialog(Context context, String process) {
        if (anrDialogPid == null) {
            SharedPreferences prefs = getSharedPrefs(context, process);
            anrDialogPid = prefs.getInt(ANR_DIALOG_PID_KEY, -1);
        }

        // -1 means no dialog was ever recorded. Otherwise the stored pid must equal the previous
        // launch's pid, so a dialog from an older launch, or a call before updateProcessInfo,
        // gives false.
        return anrDialogPid != -1 && anrDialogPid.equals(prePid);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static <T> boolean isEmpty(Collection<T> values) {
        return (values == null) || values.isEmpty();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static <K, V> boolean isEmpty(Map<K, V> values) {
        return (values == null) || values.isEmpty();
    }

    public static <T> boolean isEmpty(T[] values) {
        return values == null || values.length == 0;
    }

    /**
     * 保存进程 ANR 对话框
     *
     * @param context
     * @param processName
     */
    public static void saveProcessANRDialog(Context context, String processName) {
        SharedPreferences prefs = getSharedPrefs(context, processName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ANR_DIALOG_PID_KEY, android.os.Process.myPid());
        // apply writes to disk asynchronously, so the pid may reach storage after this method
        // returns.
        editor.apply();
    }

    /**
     * 更新诊断上下文
     *
     * @param context
     */
    public static void updateContext(Context context) {
        // update flag
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            // Reflects the FLAG_DEBUGGABLE bit of the installed app; a null ApplicationInfo leaves
            // the previous value.
            debug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        // update application
        if (context instanceof Application) {
            application = (Application) context;
        } else {
            Context appCtx = context.getApplicationContext();
            if (appCtx instanceof Application) {
                application = (Application) appCtx;
            } else {
                throw new DiagnosisException("Application object not found");
            }
        }
    }

    /**
     * 更新进程信息
     *
     * @param context
     * @param processName
     */
    public static void updateProcessInfo(Context context, String processName) {
        SharedPreferences prefs = getSharedPrefs(context, processName);
        // The old values must be read before the editor overwrites them, since they describe the
        // previous launch of this process.
        prePid = prefs.getInt(PID_KEY, -1);
        preStartTime = prefs.getLong(START_TIME_KEY, Long.MAX_VALUE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PID_KEY, android.os.Process.myPid());
        editor.putLong(START_TIME_KEY, System.currentTimeMillis());
        editor.apply();
    }
}
