/*
 * Fans out activity lifecycle events from the Application to a static list of listeners. init
 * registers the single instance with the Application, registerActivityLifecycleCallbacks adds
 * listeners, and each event method then calls every listener in the order added, on the thread
 * that delivers the event.
 */
package com.calteno.open.seer.util.ground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class SeerActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Shared by all callers and never shrunk; a listener added twice gets each event twice, and a
     * null entry throws on the next event.
     */
    private static List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    /**
     * Holder creates the instance only when getInstance is first called, with class initialization
     * keeping it single across threads.
     */
    private static class Holder {
        private final static SeerActivityLifecycleHandler INSTANCE = new SeerActivityLifecycleHandler();
    }

    public static SeerActivityLifecycleHandler getInstance() {
        return Holder.INSTANCE;
    }

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    /**
     * Listeners only see events after they are added; adding from inside a callback changes the
     * list mid-loop and makes the iterator throw.
     */
    public static void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    /**
     * Private so the Holder instance is the only one.
     */
    private SeerActivityLifecycleHandler() {
    }
}
