/*
 * Tracks whether the app is in the foreground from activity resume and pause callbacks, with a
 * debounce. A resume marks the app foreground immediately and cancels any pending check. A pause
 * posts a check that runs after CHECK_DELAY and marks the app background only if no activity
 * resumed in between. Listeners are told only on actual transitions. init registers the single
 * instance on the Application once, and getInstance calls init lazily.
 */
package com.alibaba.android.teleconf.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplicationStateUtil implements Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;
    /**
     * Debounce window in milliseconds; switching from activity A to B pauses A and resumes B well
     * within it, so no background event fires.
     */
    public static final long CHECK_DELAY = 500;
    public static final String TAG = ApplicationStateUtil.class.getName();
    private boolean foreground = false;     // 应用是否在前台
    /**
     * Starts true, so the first resume counts as coming to the foreground.
     */
    private boolean paused = true;          // 最近的 Activity 是否处于 paused 状态
    private Runnable checkRunnable;
    private static volatile ApplicationStateUtil instance;
    /**
     * Copy-on-write lets listeners add or remove themselves while a notification loop is
     * iterating.
     */
    private List<OnAppStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The application argument is used only on the first call; after that it is ignored.
     */
    public static ApplicationStateUtil getInstance(Application application) {
        if (instance == null) {
            ApplicationStateUtil.init(application);
        }
        return instance;
    }

    public static void init(Application application) {
        if (instance == null) {
            synchronized (ApplicationStateUtil.class) {
                if (instance == null) {
                    ApplicationStateUtil created = new ApplicationStateUtil();
                    // The instance is registered before it is published, so any thread that sees a
                    // non-null instance sees one already receiving callbacks.
                    application.registerActivityLifecycleCallbacks(created);
                    instance = created;
                }
            }
        }
    }

    public void addListener(OnAppStateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * 获取当前 Activity
     *
     * @return Activity
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 当前应用是否在后台
     *
     * @return true表示在后台
     */
    public boolean isBackground() {
        return !foreground;
    }

    /**
     * 是否为当前 Activity
     *
     * @param clazz 要比较的 Activity 类
     * @return true or false
     */
    public boolean isCurrentActivity(Class clazz) {
        if (clazz != null && currentActivity != null) {
            return TextUtils.equals(clazz.getCanonicalName(), currentActivity.getClass().getCanonicalName());
        }
        return false;
    }

    /**
     * 当前应用是否在前台
     *
     * @return true表示在前台
     */
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        paused = false;
        // Captured before foreground is set, so only a background-to-foreground change triggers
        // the listeners.
        boolean wasBackground = !foreground;
        foreground = true;
        // Cancels a pending background check from the preceding pause, which is what suppresses a
        // false background event during an activity switch.
        if (checkRunnable != null) {
            MainLooperHandler.instance().removeCallbacks(checkRunnable);
        }
        if (wasBackground) {
            Log.e(TAG, "went mBeForeground");
            for (OnAppStateListener listener : listeners) {
                // Each listener is isolated, so one that throws still lets the rest be notified.
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        } else {
            Log.e(TAG, "still mBeForeground");
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;
        if (checkRunnable != null) {
            MainLooperHandler.instance().removeCallbacks(checkRunnable);
        }
        // Replaces any earlier pending check, so only the latest pause schedules a background
        // check.
        MainLooperHandler.instance().postDelayed(checkRunnable = new Runnable() {
            @Override
            public void run() {
                // Both must still hold after the delay; a resume in between sets paused to false
                // and leaves the app foreground.
                if (foreground && paused) {
                    foreground = false;
                    Log.e(TAG, "went background");
                    for (OnAppStateListener listener : listeners) {
                        try {
                            listener.onBecameBackground();
                        } catch (Exception e) {
                            Log.e(TAG, "Listener threw exception!", e);
                        }
                    }
                } else {
                    Log.e(TAG, "still mBeForeground");
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only for the tracked activity, so destroying an older activity
        // keeps the current one.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    public interface OnAppStateListener {

        void onBecameForeground();

        void onBecameBackground();

    }

    public void removeListener(OnAppStateListener listener) {
        this.listeners.remove(listener);
    }
}
