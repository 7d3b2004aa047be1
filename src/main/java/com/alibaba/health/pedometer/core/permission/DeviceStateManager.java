/*
 * Tracks whether the app is in the foreground and whether the screen is off, and callers such as
 * PermissionManager read this through the shared instance from get(). register() must run with the
 * Application. A screen on/off broadcast receiver then sets screenOff, and activity lifecycle
 * callbacks keep a started count and recompute foreground when an activity stops. Before
 * register() runs, or before any event arrives, the state reads as foreground with the screen on.
 */
package com.alibaba.health.pedometer.core.permission;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.util.ReflectUtil;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Collection;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DeviceStateManager {

    private boolean foreground = true;

    private boolean screenOff = false;

    /**
     * Net count of activity starts minus stops since register(); used as the fallback test when
     * the reflective check cannot run.
     */
    private int startedCount;

    /**
     * Static and cached after the first successful read, so later checks reuse the same map
     * without reflecting again.
     */
    private static Map<?, ?> activities;

    private static Object activityThread;

    /**
     * With no activity, only the count decides. Otherwise the app stays foreground while any other
     * activity record is not stopped. Any reflection failure, including a missing field or a null
     * flag, falls back to the count: a count of 1 gives foreground and 0 gives background.
     */
    private void updateForeground(@Nullable Activity stopped) {
        if (stopped == null) {
            foreground = (startedCount > 0);
            return;
        }

        try {
            foreground = hasActiveActivities(stopped);
        } catch (Throwable e) {
            HealthLogger.d("DeviceStateManager", "hasNoStoppedActivities() invoke failed! " + e.toString());
            foreground = (startedCount > 0);
        }
    }

    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleWrapper() {

            @Override
            public void onActivityStarted(Activity activity) {
                // Any start makes the app foreground at once, with no reflective scan.
                startedCount++;
                foreground = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count is decremented before recomputing so the fallback already excludes
                // this activity, e.g. one started activity stopping gives 0 and background.
                startedCount--;
                updateForeground(activity);
            }
        });
    }

    private void registerScreenReceiver(Context context) {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the context passed by register(); actions other than the two filtered ones
        // match neither branch and change nothing.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    screenOff = false;
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    screenOff = true;
                }
            }
        }, screenFilter);
    }

    // reads ActivityThread.mActivities via reflection
    private static Map<?, ?> getActivityMap(@NonNull Context context) throws IllegalAccessException, NoSuchFieldException {
        // The stopped activity is unwrapped down its ContextWrapper chain to the base context,
        // whose mMainThread field is read once and cached statically.
        if (activityThread == null) {
            activityThread = ReflectUtil.getFieldValue(unwrapContext(context), "mMainThread");
        }
        return (Map<?, ?>) ReflectUtil.getFieldValue(activityThread, "mActivities");
    }

    /**
     * Returns true at the first record whose stopped flag is false and whose activity is not the
     * one just stopped. An empty map, or records that are all stopped, give false, and the app
     * becomes background.
     */
    private static boolean hasActiveActivities(@Nullable Activity stopped) throws IllegalAccessException, NoSuchFieldException {
        if (activities == null) {
            activities = getActivityMap(stopped);
        }
        final Collection<?> activityRecords = activities.values();
        if (activityRecords.isEmpty()) {
            return false;
        }

        for (final Object activityRecord : activityRecords) {
            final Boolean isStopped = (Boolean) ReflectUtil.getFieldValue(activityRecord, "stopped");
            if (!isStopped) { // found an activity that is not stopped
                if (stopped != null) {
                    final Object recordActivity = ReflectUtil.getFieldValue(activityRecord, "activity");
                    // The activity that triggered this check is skipped even if its record is not
                    // yet flagged stopped, so it cannot keep the app in the foreground by itself.
                    if (recordActivity != stopped) return true;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recurses until the context is no longer a ContextWrapper; an Activity unwraps to its base
     * context.
     */
    private static Context unwrapContext(Context context) {
        if (context instanceof ContextWrapper) {
            return unwrapContext(((ContextWrapper) context).getBaseContext());
        } else {
            return context;
        }
    }

    /**
     * Holder class: the instance is created when get() first touches this class, and class
     * initialization makes that happen once.
     */
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
    private static class SingletonHandler {
        private static final DeviceStateManager INSTANCE = new DeviceStateManager();
    }

    public static DeviceStateManager get() {
        return SingletonHandler.INSTANCE;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public boolean isScreenOff() {
        return screenOff;
    }

    /**
     * Each call adds another receiver and another set of lifecycle callbacks, so counts would be
     * doubled by a second call.
     */
    public void register(Application application) {
        registerScreenReceiver(application.getApplicationContext());
        registerActivityCallbacks(application);
    }
}
