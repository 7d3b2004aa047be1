/*
 * Restarts the app in debug builds. restartProcess kills every other process that ActivityManager
 * reports, then schedules the package's launch activity with AlarmManager to start 100 ms later,
 * then ends the current process with System.exit. If the PackageManager or the launch intent is
 * missing, the restart is logged as failed and the current process keeps running. Any exception
 * along the way is caught and only logged.
 */
package com.calteno.open.foundation.debug.process;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

/**
 * 处理进程
 */
public class DebugProcessUtil {

    private static String TAG = "DebugProcessUtil";

    /**
     * 重启应用的进程
     */
    public static void restartProcess(Context paramContext) {
        // A null context is only logged here. The getSystemService call below then throws, and the
        // catch block logs a second message, so nothing is killed or restarted.
        if (paramContext == null) {
            Log.e(TAG, "Was not able to restart application, Context null");
        }

        try {
            ActivityManager mgr = (ActivityManager) paramContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (mgr != null) {
                List<ActivityManager.RunningAppProcessInfo> list = mgr.getRunningAppProcesses();
                if (list != null) {
                    for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                        // The current pid is skipped so this process stays alive long enough to
                        // set the alarm.
                        if (appProcess.pid != android.os.Process.myPid()) {
                            android.os.Process.killProcess(appProcess.pid);
                        }
                    }
                }
            }

            PackageManager packageManager = paramContext.getPackageManager();
            if (packageManager != null) {
                Intent startActivity = packageManager.getLaunchIntentForPackage(paramContext.getPackageName());
                if (startActivity != null) {
                    startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_CANCEL_CURRENT drops any matching earlier PendingIntent before making
                    // this one. ExitAppUtil uses the same request code and flags, so a newer
                    // restart replaces an older one.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(paramContext, 223344, startActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr2 = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
                    // The alarm is held by the system, so it still fires after this process exits.
                    // RTC uses wall-clock time and does not wake the device.
                    mgr2.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
                    // Reached only when the alarm was set, so the app is never closed without a
                    // restart scheduled.
                    System.exit(0);
                } else {
                    Log.e(TAG, "Was not able to restart application, mStartActivity null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, PM null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }

    }

}
