/*
 * Watches one activity through application-wide lifecycle callbacks and reports which activity
 * resumes while that activity is finishing. Observation starts only when
 * WindowSwitchHelper.isWindow2() returns true; otherwise observeActivity does nothing. The watched
 * activity is held weakly, and the listener removes itself when that activity is destroyed or has
 * been collected.
 */
package com.alibaba.android.uc.service.floating.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;

import java.lang.ref.WeakReference;

public class FloatingLifecycleHelper {

    public static void observeActivity(@NonNull Activity activity, @NonNull Callback callback) {
        if (!WindowSwitchHelper.isWindow2()) {
            return;
        }
        // The new instance is not stored; it stays reachable through the listener registered with
        // the Application, whose anonymous class holds the enclosing instance.
        new FloatingLifecycleHelper(activity, callback);
    }

    /**
     * Weak so that the listener, which the Application keeps, does not keep the observed activity
     * alive.
     */
    private final WeakReference<Activity> activityRef;
    private final Application application;
    private final Callback callback;

    FloatingLifecycleHelper(@NonNull Activity activity, @NonNull Callback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.application = activity.getApplication();
        this.application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Activity mActivity = activityRef.get();
                if (mActivity == null) {
                    return;
                }
                // Fires only when another activity resumes while the observed one is finishing,
                // i.e. the activity shown behind it; e.g. observed A finishing and B resuming
                // passes B to the callback, and a resume of A itself is ignored.
                if (mActivity != activity && mActivity.isFinishing()) {
                    FloatingLifecycleHelper.this.callback.onBackgroundActivityShown(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Activity mActivity = activityRef.get();
                // Unregisters when the observed activity is destroyed, or at the next destroy of
                // any activity after the weak reference has been cleared; until then the listener
                // stays registered.
                if (mActivity == activity || mActivity == null) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        this.callback = callback;
    }

    public interface Callback {
        void onBackgroundActivityShown(Activity activity);
    }

}
