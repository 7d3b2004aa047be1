/*
 * Tracks, for each app version, whether the app has launched yet, using a private preferences
 * file. isFirstLaunch reads a flag stored under "is_first_launch" followed by the package
 * versionName, and treats a missing flag as true. setLaunched wipes the file and writes false
 * under the current version's key. After an upgrade the new version's key is therefore absent, and
 * the next check reports a first launch again. Both methods are synchronized on the class, and
 * each hands its call to the static $ipChange hook instead when that field is set.
 */
package com.alibaba.doraemon.impl.health.utils.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.doraemon.impl.health.Statistics.StatisticsProxy;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 记录当前版本是否已启动过
 */
public class APPSharePref {
    /**
     * When non-null, each method passes its signature string and arguments here and returns that
     * result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    private static final String PREF_PATH = "app_doraemon_heath";

    private static final String IS_FIRST_LAUNCH = "is_first_launch";

    /**
     * 判断当前App是否第一次启动
     */
    public static synchronized boolean isFirstLaunch(Context context) {
        IpChange $ipChange = APPSharePref.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("isFirstLaunch.(Landroid/content/Context;)Z", new Object[]{context})).booleanValue();
        }
        boolean bReturn = false;


        // Outside the main process the answer is always false, so only the main process can ever
        // report a first launch.
        if (StatisticsProxy.isMainProcess(context) == false) {
            return bReturn;
        }

        SharedPreferences appPref = context.getSharedPreferences(PREF_PATH, Context.MODE_PRIVATE);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // The key changes with each version; for example, versionName "1.0" gives the key
            // "is_first_launch1.0".
            String key = IS_FIRST_LAUNCH + pi.versionName;
            bReturn = appPref.getBoolean(key, true);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }


        return bReturn;
    }

    public static synchronized void setLaunched(Context context) {
        IpChange $ipChange = APPSharePref.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setLaunched.(Landroid/content/Context;)V", new Object[]{context});
            return;
        }
        SharedPreferences appPref = context.getSharedPreferences(PREF_PATH, Context.MODE_PRIVATE);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String key = IS_FIRST_LAUNCH + pi.versionName;
            SharedPreferences.Editor localEditor = appPref.edit();
            // Clearing before the put drops keys left by earlier versions, so the file only ever
            // holds the current version's flag.
            localEditor.clear();
            localEditor.putBoolean(key, false);
            localEditor.apply();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
