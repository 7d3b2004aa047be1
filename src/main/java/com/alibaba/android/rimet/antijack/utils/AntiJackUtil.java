/*
 * Tells whether this app, a launcher or the lock screen is currently in front, for the anti-hijack
 * watcher. checkActivity picks its method by SDK level. From Lollipop on, it scans running
 * processes through getForegroundProcessName, which reads the hidden processState field by
 * reflection. On earlier levels it reads the package of the top running task. Either result is
 * compared with this app's package name.
 */
package com.alibaba.android.rimet.antijack.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AntiJackUtil {

    public static final String TAG = "AntiJackUtil";

    /**
     * Returns the name of the first process whose importance is IMPORTANCE_FOREGROUND and whose
     * processState is 2. It returns null when the process list is null or empty, or when no entry
     * matches.
     */
    private static String getForegroundProcessName(Context context) {
        Field field = null;
        try {
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField(
                    "processState");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procInfos = am == null ? null : am.getRunningAppProcesses();

        //deal with super incorrect case, return null;
        if(procInfos == null || procInfos.size() <= 0){
            return null;
        }

        //found foreground (importance == 100 -> full-exposure activity), and process_state_top
        // (processState = 2 ->foreground app)
        boolean foundForeground = false;
        ActivityManager.RunningAppProcessInfo fgProcess = null;
        for (int i = 0; i < procInfos.size(); i++) {
            fgProcess = procInfos.get(i);
            if (fgProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                Integer state = null;
                try {
                    // If the reflective lookup failed, field is null and getInt throws; the
                    // exception is caught and state stays null, so no process can match.
                    state = field.getInt(fgProcess);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //hidden api, process_state_top = 2;
                if (state != null && state == 2) {
                    foundForeground = true;
                    break;
                }
            }
        }

        // After a loop that found no match, fgProcess still holds the last entry, so the name is
        // taken only when foundForeground is set.
        String fgAppName = null;
        if(foundForeground){
            fgAppName = fgProcess == null ? null : fgProcess.processName;
        }

        return fgAppName;
    }

    /**
     * Collects the package of every activity that resolves a MAIN intent with category HOME under
     * the default-only match, which is the set of installed launchers.
     */
    private static List<String> getLauncherPackages(Context context){
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo res:resolveInfos) {
            names.add(res.activityInfo.packageName);
        }
        return names;
    }

    /**
     * @param context context
     * @return true if this app is in the foreground
     */
    public static boolean checkActivity(Context context){
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String runningActivity;
            int version = 0;
            try {
                // SDK is the API level as a string. If it does not parse, version stays 0 and the
                // pre-Lollipop task query is used.
                version = Integer.valueOf(Build.VERSION.SDK);
            } catch (NumberFormatException e) {
            }

            if(version >= Build.VERSION_CODES.LOLLIPOP){
                runningActivity = getForegroundProcessName(context);
            }else if(activityManager != null){
                ActivityManager.RunningTaskInfo recentTasks = activityManager.getRunningTasks(1).get(0);
                runningActivity = recentTasks.topActivity.getPackageName();
            } else{
                runningActivity = null;
            }

            // Only a process named exactly like the package counts, so a foreground secondary
            // process such as "pkg:remote" yields false. Any exception above also yields false.
            boolean isTop =  runningActivity != null && runningActivity.equals(context.getPackageName());
            return isTop;
        }catch (Exception e){
            TraceUtils.trace("AntiJackWatcher","AntiJackWatcher", StringUtils.getAppendString("checkActivity ex:",e.getMessage()));
            return false;
        }
    }

    /**
     * True when the package of the top task's activity is one of the launcher packages.
     */
    public static boolean isHome(Context context){
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager !=null){
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            return getLauncherPackages(context).contains(rti.get(0).topActivity.getPackageName());
        }
        return false;
    }

    /**
     * True while the keyguard restricts input, which means the lock screen is showing.
     */
    public static boolean isReflectScreen(Context context){
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if(mKeyguardManager!=null){
            return mKeyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }
}
