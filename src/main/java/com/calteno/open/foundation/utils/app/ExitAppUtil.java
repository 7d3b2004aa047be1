/*
 * Tears down the app in steps that can be combined. finishAllActivity finishes open activities
 * tracked by AppLifeCycleMonitor. killAllProcessAndRestart kills the app's other processes,
 * optionally schedules a relaunch one second ahead, then exits this process. completeExit runs
 * those two in that order, and clearFileAndCompleteExit first deletes the app's data directory.
 * clearAppUserData instead runs the shell command "pm clear". Each step catches and logs its own
 * errors, so a failing step does not stop the next one from running.
 */
package com.calteno.open.foundation.utils.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.List;
import java.util.Stack;

/**
 * 退出 App工具类，包含关闭APP全部Activity、结束APP进程、清除APP文件、重启APP
 */
public class ExitAppUtil {
    private static String TAG = "ExitAppUtil";

    /**
     * 定时启动 APP
     */
    @MainThread
    private static void scheduleAppRestart(@NonNull Context context, long delayMillis) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                Intent restartIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
                if (restartIntent != null) {
                    restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Same request code and FLAG_CANCEL_CURRENT as DebugProcessUtil, so a newer
                    // restart replaces a pending matching one.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(context, 223344, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, mPendingIntent);
                }
            }
        } catch (Throwable e) {
            Logger.e(TAG, "timing start app is fail");
        }
    }

    /**
     * 清除 App 数据及文件
     */
    public static void clearAllFile(@NonNull Context context) {
        try {
            // Targets the parent of the files directory, which is the app's private data root, not
            // just files/.
            FileUtils.delete(context.getFilesDir().getParent());
        } catch (Throwable throwable) {
            Logger.e(TAG, "clear all file is fail");
        }

    }

    /**
     * 清除 App 用户数据
     */
    @MainThread
    public static void clearAppUserData(@NonNull String packageName) {
        try {
            // The command runs in a separate process. The method neither waits for it nor checks
            // its exit code.
            Runtime.getRuntime().exec(new String[]{"pm", "clear", packageName});
        } catch (Throwable throwable) {
            Logger.e(TAG, "clear app user data is fail");
        }
    }

    /**
     * App 清除文件然后完整退出
     */
    public static void clearFileAndCompleteExit(@NonNull Context context, boolean restartApp) {
        // Files are deleted first because completeExit ends the process.
        clearAllFile(context);
        completeExit(context, restartApp);
    }

    /**
     * App 完整退出(销毁所有页面和杀死全部进程)
     */
    @MainThread
    public static void completeExit(@NonNull Context context, boolean restartApp) {
        finishAllActivity();
        killAllProcessAndRestart(context, restartApp);
    }

    /**
     * 结束 App 全部 Activity
     */
    @MainThread
    public static void finishAllActivity() {
        try {
            // The stack is filled by AppLifeCycleMonitor, which Foundation.initWithoutPrivacy sets
            // up.
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (CollectionUtil.isEmpty(activityStack)) {
                return;
            }
            // Null and already-finishing entries are skipped. A throw from any finish ends the
            // loop, leaving the remaining activities open, and only a log line is written.
            for (Activity activity : activityStack) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Throwable throwable) {
            Logger.e(TAG, "finish all activity  is fail");
        }
    }

    /**
     * 杀死所有App进程 然后重启
     */
    @MainThread
    public static void killAllProcessAndRestart(@NonNull Context context, boolean restartApp) {
        try {
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (mgr != null) {
                List<ActivityManager.RunningAppProcessInfo> list = mgr.getRunningAppProcesses();
                if (list != null) {
                    //杀死除当前进程外的其他进程
                    for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                        // The current process is spared so it can still schedule the restart and
                        // call System.exit itself.
                        if (appProcess.pid != android.os.Process.myPid()) {
                            android.os.Process.killProcess(appProcess.pid);
                        }
                    }
                }
            }

            // With restartApp true the alarm fires 1000 ms later, after the exit below; with false
            // the app just exits.
            if (restartApp) {
                ExitAppUtil.scheduleAppRestart(context, 1000);
            }

            System.exit(0);
        } catch (Throwable e) {
            Logger.e(TAG, "finish all process is fail");
        }
    }
}
