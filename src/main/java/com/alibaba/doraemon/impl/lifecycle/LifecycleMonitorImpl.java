/*
 * The constructor hooks the Application's activity and memory callbacks, and each activity event
 * runs the matching public dispatch method. These methods update the shared state (the weak list
 * of created activities, the resumed top activity, the started count and the background flag) and
 * then fan the event out to the copy-on-write listener lists. On start, the foreground switch is
 * announced before compat callbacks see the event; on stop, compat callbacks run first and the
 * background switch comes last. The dispatch methods are public, so events can also be fed in by
 * hand when nothing was registered.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows every activity of the process through the application's lifecycle callbacks. The app
 * counts as foreground while at least one activity is started; the last resumed activity is the
 * foreground top activity. Registered compat callbacks get every activity event, app state
 * listeners get the foreground/background switches and mem state listeners get low memory.
 */
public class LifecycleMonitorImpl implements LifecycleMonitor {

    /**
     * Copy-on-write lists let a listener register or unregister while a dispatch loop is running;
     * the loop keeps iterating over the snapshot taken when it began.
     */
    private final List<ActivityLifecycleCallbacksCompat> mCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat>();
    private final List<APPStateListener> mAppStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    private final List<MemStateListener> mMemStateListeners = new CopyOnWriteArrayList<MemStateListener>();
    /**
     * Kept in creation order (oldest first), which both reverse scans rely on; weak references
     * keep a destroyed activity from being held here. Guarded by synchronizing on the list itself.
     */
    private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();
    private WeakReference<Activity> mTopActivity;
    /**
     * Activities between start and stop; only the started and stopped dispatch methods change it.
     * Example: A starts (1, foreground), B starts (2), A stops (1, still foreground), B stops (0,
     * background).
     */
    private int mStartedCount;
    /**
     * Starts true, so the first activity start fires onEnterForeground.
     */
    private boolean mBackground = true;

    public LifecycleMonitorImpl(Context context) {
        // Prefers the application context and falls back to the given one. If neither is an
        // Application, nothing is registered and events arrive only through direct dispatch calls.
        Context app = context != null ? context.getApplicationContext() : null;
        if (app == null) {
            app = context;
        }
        if (app instanceof Application) {
            Application application = (Application) app;
            // Activity lifecycle callbacks exist from API 14; below that, only the memory
            // callbacks are hooked.
            if (Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksWrapper(new ActivityLifecycleCallbacksCompat() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        dispatchActivityCreatedCompat(activity, savedInstanceState);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        dispatchActivityStartedCompat(activity);
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        dispatchActivityResumedCompat(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        dispatchActivityPausedCompat(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        dispatchActivityStoppedCompat(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        dispatchActivitySaveInstanceStateCompat(activity, outState);
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        dispatchActivityDestroyedCompat(activity);
                    }
                }));
            }
            application.registerComponentCallbacks(new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int level) {
                    // Only RUNNING_LOW (10) and RUNNING_CRITICAL (15) pass. RUNNING_MODERATE (5)
                    // is below the range, UI_HIDDEN (20) is excluded by name, and BACKGROUND (40)
                    // and higher levels are cut off by the upper bound.
                    if (level >= TRIM_MEMORY_RUNNING_LOW && level != TRIM_MEMORY_UI_HIDDEN && level < TRIM_MEMORY_BACKGROUND) {
                        dispatchLowMemory();
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                }

                @Override
                public void onLowMemory() {
                    dispatchLowMemory();
                }
            });
        }
    }

    private void dispatchLowMemory() {
        for (MemStateListener listener : mMemStateListeners) {
            listener.onLowMemory();
        }
    }

    @Override
    public boolean isBackground() {
        return mBackground;
    }

    @Override
    public Activity getForegroundTopActivity() {
        // Reads the field once into a local, so a reset to null on another thread between the
        // check and the use cannot fail.
        WeakReference<Activity> ref = mTopActivity;
        Activity top = ref != null ? ref.get() : null;
        if (top != null && !top.isFinishing()) {
            return top;
        }
        // Fallback when the top activity is gone or finishing: the newest created activity that is
        // alive and not finishing, which need not be resumed.
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity activity = mActivities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        // Null and already-registered callbacks (by equals) are ignored, so each registration gets
        // every event once.
        if (callbacks != null && !mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        mCallbacks.remove(callbacks);
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        if (listener != null && !mAppStateListeners.contains(listener)) {
            mAppStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    @Override
    public void registerMemStateListener(MemStateListener listener) {
        if (listener != null && !mMemStateListeners.contains(listener)) {
            mMemStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterMemStateListener(MemStateListener listener) {
        mMemStateListeners.remove(listener);
    }

    public void dispatchActivityCreatedCompat(Activity activity, Bundle bundle) {
        synchronized (mActivities) {
            // Appended at creation, which keeps the list oldest-first.
            mActivities.add(new WeakReference<Activity>(activity));
        }
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityCreated(activity, bundle);
        }
    }

    public void dispatchActivityStartedCompat(Activity activity) {
        mStartedCount++;
        // Checking the flag as well as the count means only one onEnterForeground fires per
        // switch.
        if (mStartedCount == 1 && mBackground) {
            mBackground = false;
            for (APPStateListener listener : mAppStateListeners) {
                listener.onEnterForeground();
            }
        }
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityStarted(activity);
        }
    }

    public void dispatchActivityResumedCompat(Activity activity) {
        // Pausing does not clear the top activity; only destroying that same activity does.
        mTopActivity = new WeakReference<Activity>(activity);
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityResumed(activity);
        }
    }

    public void dispatchActivityPausedCompat(Activity activity) {
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityPaused(activity);
        }
    }

    public void dispatchActivityStoppedCompat(Activity activity) {
        // Keeps the count from going negative when a stop arrives without a matching start, as for
        // an activity started before this monitor registered.
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityStopped(activity);
        }
        // Runs after the compat callbacks, the reverse of the start order.
        if (mStartedCount == 0 && !mBackground) {
            mBackground = true;
            for (APPStateListener listener : mAppStateListeners) {
                listener.onEnterBackground();
            }
        }
    }

    public void dispatchActivitySaveInstanceStateCompat(Activity activity, Bundle bundle) {
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivitySaveInstanceState(activity, bundle);
        }
    }

    public void dispatchActivityDestroyedCompat(Activity activity) {
        synchronized (mActivities) {
            // Besides the destroyed activity, also drops entries whose activity has already been
            // collected.
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                Activity item = mActivities.get(i).get();
                if (item == null || item == activity) {
                    mActivities.remove(i);
                }
            }
        }
        // Clears the top only if it is this activity; a newer resumed top is left alone.
        if (mTopActivity != null && mTopActivity.get() == activity) {
            mTopActivity = null;
        }
        for (ActivityLifecycleCallbacksCompat callbacks : mCallbacks) {
            callbacks.onActivityDestroyed(activity);
        }
    }
}
