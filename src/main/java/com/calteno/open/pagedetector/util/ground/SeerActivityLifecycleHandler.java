/*
 * Fans out activity lifecycle events from the Application to a static list of listeners. init
 * registers the single lazily created instance with the Application.
 * registerActivityLifecycleCallbacks appends a listener, and each lifecycle method then forwards
 * its arguments to every listed callback in the order they were added. The list is static and
 * shared by all callers, so a listener added before or after init receives the events that arrive
 * after it was added. When AndroidInstantRuntime.support accepts a method's id, the call goes to
 * the IpChange hook and the loop is skipped.
 */
package com.calteno.open.pagedetector.util.ground;

import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class SeerActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static transient IpChange $ipChange;

    public static SeerActivityLifecycleHandler getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11343")) {
            return (SeerActivityLifecycleHandler) change.ipc$dispatch("11343", new Object[0]);
        }
        // InstanceHolder is initialised only on first access, so the instance is created on the
        // first getInstance call, and class initialisation makes that creation happen once.
        return InstanceHolder.instance;
    }

    public static void init(Application application) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11361")) {
            change.ipc$dispatch("11361", new Object[]{application});
            return;
        }
        // Events raised before this registration, such as activities already created, are not
        // replayed to the listeners.
        application.registerActivityLifecycleCallbacks(getInstance());
    }

    private static class InstanceHolder {
        private static final SeerActivityLifecycleHandler instance = new SeerActivityLifecycleHandler();
    }

    /**
     * Duplicates are kept, so a callback added twice runs twice per event, and this class never
     * removes an entry.
     */
    private static List<ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
    public static void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11739")) {
            change.ipc$dispatch("11739", new Object[]{callback});
            return;
        }
        callbacks.add(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11440")) {
            change.ipc$dispatch("11440", new Object[]{this, activity, bundle});
            return;
        }
        // Adding a callback from inside one of these callbacks changes the list during the
        // for-each loop, and the iterator then throws ConcurrentModificationException.
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11628")) {
            change.ipc$dispatch("11628", new Object[]{this, activity});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11548")) {
            change.ipc$dispatch("11548", new Object[]{this, activity});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11504")) {
            change.ipc$dispatch("11504", new Object[]{this, activity});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11679")) {
            change.ipc$dispatch("11679", new Object[]{this, activity});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11584")) {
            change.ipc$dispatch("11584", new Object[]{this, activity, bundle});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11496")) {
            change.ipc$dispatch("11496", new Object[]{this, activity});
            return;
        }
        for (ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    /**
     * Private, so the only instance is the one held by InstanceHolder.
     */
    private SeerActivityLifecycleHandler() {

    }
}
