/*
 * Tracks whether the app is in the foreground by listening to activity resume and pause events,
 * and tells registered listeners once for each real change. Each resume or pause updates a raw
 * flag under stateLock and reschedules the one notifyRunnable on the main handler: 100 ms after a
 * resume, 3000 ms after a pause. Quick moves between activities therefore end in no change. The
 * runnable compares the raw flag with the last notified value and only on a difference calls
 * listeners outside the lock. createInst registers the lifecycle callbacks with the application,
 * and freeInstIf removes them together with any pending notification.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.LinkedList;
import java.util.List;

public class AppStatObserver {
    private static AppStatObserver instance = null;

    private WeakReferenceEx<Activity> topActivityRef;
    private List<IAppStatListener> listeners = new LinkedList<>();

    /**
     * Raw state set straight from the latest lifecycle event; it can differ from
     * lastNotifiedForeground until notifyRunnable runs.
     */
    private boolean foreground;
    /**
     * null means app stat is not posted yet.
     */
    private Boolean lastNotifiedForeground;

    /**
     * Guards foreground, lastNotifiedForeground, topActivityRef and the listener list, which
     * public methods read as well as the lifecycle callbacks and notifyRunnable.
     */
    private final Object stateLock = new Object();

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (LogEx.need(LogExDef.LogLvl.VERBOSE)) {
                LogEx.v(logTag(), "activity created: " + activity.getClass().getName());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (LogEx.need(LogExDef.LogLvl.VERBOSE)) {
                LogEx.v(logTag(), "activity paused: " + activity.getClass().getName());
            }

            synchronized (stateLock) {
                foreground = false;
            }
            // Removing first keeps at most one notification pending; if another activity resumes
            // within 3000 ms, its reschedule replaces this one, so moving between two of the app's
            // activities never reports background.
            SharelibCtx.mainHandler().removeCallbacks(notifyRunnable);
            SharelibCtx.mainHandler().postDelayed(notifyRunnable, 3000);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (LogEx.need(LogExDef.LogLvl.VERBOSE)) {
                LogEx.v(logTag(), "activity resumed: " + activity.getClass().getName());
            }

            synchronized (stateLock) {
                // Set only on resume, so top() keeps returning the most recently resumed activity
                // after it pauses, for as long as the reference still holds it.
                topActivityRef = new WeakReferenceEx<>(activity);
                foreground = true;
            }

            SharelibCtx.mainHandler().removeCallbacks(notifyRunnable);
            SharelibCtx.mainHandler().postDelayed(notifyRunnable, 100);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            Object[] notified = null;
            boolean newFG = false;
            synchronized (stateLock) {
                newFG = foreground;
                // Null on the first run forces a notification; after that, a pause followed by a
                // resume before this run leaves the value unchanged and nothing is sent.
                if (lastNotifiedForeground == null || lastNotifiedForeground != newFG) {
                    lastNotifiedForeground = newFG;
                    LogEx.i(logTag(), "is foreground: " + lastNotifiedForeground);
                    // Snapshot taken under the lock so listeners are called without holding it and
                    // may register or unregister from inside their callbacks.
                    notified = listeners.toArray();
                }
            }

            if (null != notified) {
                if (newFG) {
                    for (Object one : notified) {
                        ((IAppStatListener) one).onAppForeground();
                    }
                } else {
                    // Background goes to listeners in reverse registration order and foreground in
                    // forward order, so the listener registered last is the first to hear that the
                    // app left.
                    for (int i = notified.length - 1; i >= 0; --i) {
                        ((IAppStatListener) notified[i]).onAppBackground();
                    }
                }
            }
        }
    };

    private AppStatObserver() {
        LogEx.i(logTag(), "hit");
        ((Application) SharelibCtx.ctx()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public static void createInst() {
        AssertEx.logic(instance == null);
        instance = new AppStatObserver();
    }

    public static void freeInstIf() {
        AppStatObserver t = instance;
        if (t != null) {
            instance = null;
            t.destroy();
        }
    }

    public static AppStatObserver getInst() {
        AssertEx.logic(instance != null);
        return instance;
    }

    public static boolean haveInst() {
        return instance != null;
    }

    private void destroy() {
        LogEx.i(logTag(), "hit");
        SharelibCtx.mainHandler().removeCallbacks(notifyRunnable);
        ((Application) SharelibCtx.ctx()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Every listener must have unregistered before the instance is freed, otherwise this
        // assertion fails after the callbacks have already been removed.
        AssertEx.checkEmptyArr(listeners.toArray(), getClass().getName());
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public boolean isAppForeground() {
        synchronized (stateLock) {
            // Reports the notified state, not the raw flag, so it agrees with what listeners were
            // told; before the first notification it answers false.
            return null != lastNotifiedForeground ? lastNotifiedForeground : false;
        }
    }

    public void registerListener(IAppStatListener listener) {
        AssertEx.logic(listener != null);
        Boolean last = null;
        synchronized (stateLock) {
            AssertEx.logic("duplicated register", !listeners.contains(listener));
            listeners.add(listener);
            last = lastNotifiedForeground;
        }

        // A new listener is told the last notified state at once, outside the lock; if nothing has
        // been notified yet, it first hears from the next notifyRunnable.
        if (null != last) {
            if (last) {
                listener.onAppForeground();
            } else {
                listener.onAppBackground();
            }
        }
    }

    @Nullable
    public Activity top() {
        synchronized (stateLock) {
            return topActivityRef != null ? topActivityRef.get() : null;
        }
    }

    public String topActivityCls() {
        Activity top = top();
        if (null == top) {
            // Empty string when no activity has resumed yet or the referenced activity is gone.
            return "";
        } else {
            return top.getClass().getName();
        }
    }

    public void unregisterListenerIf(IAppStatListener listener) {
        AssertEx.logic(listener != null);
        synchronized (stateLock) {
            listeners.remove(listener);
        }
    }

    public interface IAppStatListener {
        void onAppBackground();

        void onAppForeground();
    }

}
