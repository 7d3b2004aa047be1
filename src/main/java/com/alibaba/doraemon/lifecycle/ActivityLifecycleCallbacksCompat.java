package com.alibaba.doraemon.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks registered through LifecycleMonitor, usable on every API level.
 */
public abstract class ActivityLifecycleCallbacksCompat {

    /**
     * The platform callbacks this compat object is registered with, once a subclass registers
     * itself with an application (kept so it can unregister).
     */
    public Application.ActivityLifecycleCallbacks mCallback;

    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityResumed(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityStopped(Activity activity);

    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    public abstract void onActivityDestroyed(Activity activity);
}
