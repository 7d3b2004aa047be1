/*
 * Forwards the application's activity lifecycle events to a static list of listeners. init
 * registers the single handler instance with the Application, and
 * registerActivityLifecycleCallbacks adds listeners to the shared list. Each lifecycle method then
 * passes its arguments to every listener in the order they were added. The list is read at
 * dispatch time, so listeners added after init still receive later events.
 */
package com.calteno.open.comment.lifecycle.ground;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleHandler
        implements Application.ActivityLifecycleCallbacks {

    /**
     * Static and shared by the singleton; duplicates are kept, so a listener added twice is called
     * twice per event.
     */
    private static List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    /**
     * The instance is built when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private final static ActivityLifecycleHandler instance =
                new ActivityLifecycleHandler();
    }

    public static ActivityLifecycleHandler getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run for any listener to be called; without it the platform never invokes the lifecycle
     * methods below.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(
                ActivityLifecycleHandler.getInstance());
    }

    public static void registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The list is iterated directly, so listeners must not register new listeners from inside
        // a callback.
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private ActivityLifecycleHandler() {
    }
}
