/*
 * On Android M and older, reports the launching service or broadcast back to the activity manager,
 * using the launch mode and token that LaunchMonitor recorded. getInstance hands out one shared
 * object. avoidAnr fetches the activity manager through getActivityManagerNative, then calls
 * serviceDoneExecuting for service launches or finishReceiver for receiver launches by reflection.
 * LaunchMonitor.init must have run first; otherwise the mode is LAUNCH_BY_UNKNOWN and nothing is
 * called.
 */
package com.alibaba.android.rimet.launch;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Method;

/**
 * 启动时anr问题的一个兼容处理
 */
public class LaunchAnrCompat {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile LaunchAnrCompat instance;
    private LaunchAnrCompat() {}
    private static transient IpChange $ipChange;

    @SuppressLint("PrivateApi")
    private Object getActivityManagerNative() {
        // When AndroidInstantRuntime.support accepts the id, the call is handed to
        // $ipChange.ipc$dispatch and the body is skipped; every method in these files starts this
        // way.
        if (AndroidInstantRuntime.support($ipChange, "45270")) return $ipChange.ipc$dispatch("45270", new Object[] { this });
        // Calls the static getDefault of the framework class ActivityManagerNative; any reflection
        // failure is swallowed and yields null, which avoidAnr checks before use.
        try {
            Class<?> am = Class.forName("android.app.ActivityManagerNative");
            Method gDefault = am.getDeclaredMethod("getDefault");
            gDefault.setAccessible(true);
            return gDefault.invoke(null);
        } catch (Throwable ignored) {

        }

        return null;
    }

    @NonNull
    public static LaunchAnrCompat getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "45328")) return (LaunchAnrCompat) $ipChange.ipc$dispatch("45328", new Object[] {  });
        if (instance == null) {
            synchronized (LaunchAnrCompat.class) {
                if (instance == null) {
                    instance = new LaunchAnrCompat();
                }
            }
        }
        return instance;
    }

    public void avoidAnr() {
        if (AndroidInstantRuntime.support($ipChange, "45265")) {$ipChange.ipc$dispatch("45265", new Object[]{this});return;}
        // Returns on anything above API 23 (M), so the reflective calls below run only on M and
        // older.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return;
        }

        int launchMode = LaunchMonitor.getInstance().getLaunchMode();
        // Both service modes use serviceDoneExecuting with the recorded token, first with type 0
        // and then with Service.START_STICKY; every exception is swallowed so startup carries on.
        if (launchMode == LaunchMonitor.LAUNCH_BY_BIND_SERVICE || launchMode == LaunchMonitor.LAUNCH_BY_START_SERVICE) {
            Object activityManagerNative;
            try {
                activityManagerNative = getActivityManagerNative();
                if (activityManagerNative != null) {
                    Method method = activityManagerNative.getClass().getDeclaredMethod("serviceDoneExecuting", IBinder.class, int.class, int.class, int.class);
                    method.setAccessible(true);
                    method.invoke(activityManagerNative, LaunchMonitor.getInstance().getLaunchToken(), 0, 0, 0);
                    method.invoke(activityManagerNative, LaunchMonitor.getInstance().getLaunchToken(), Service.START_STICKY, 0, 0);
                }
            } catch (Throwable ignored) {

            }

        } else if (launchMode == LaunchMonitor.LAUNCH_BY_RECEIVER) {
            Object activityManagerNative;
            try {
                activityManagerNative = getActivityManagerNative();
                if (activityManagerNative != null) {
                    // For a receiver launch, finishReceiver gets the token with result code 0,
                    // null data and extras, abort false and flags 0; activity and unknown modes
                    // make no call at all.
                    Method method = activityManagerNative.getClass().getDeclaredMethod("finishReceiver", IBinder.class, int.class, String.class, Bundle.class, boolean.class, int.class);
                    method.setAccessible(true);
                    method.invoke(activityManagerNative, LaunchMonitor.getInstance().getLaunchToken(), 0, null, null, false, 0);
                }
            } catch (Throwable ignored) {

            }
        }
    }
}
