/*
 * Base class that fills all seven Application.ActivityLifecycleCallbacks methods with no-ops.
 * ActivityOnResumeCallback builds on it to wait for onActivityResumed.
 */
package com.alibaba.health.pedometer.core.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Activity lifecycle callbacks with empty bodies, so a listener overrides only what it needs.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class ActivityLifecycleWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Once registered with the Application, these callbacks fire for every Activity, so an
     * override must pick out the activity it cares about.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * ActivityOnResumeCallback subclasses override this method to learn that a screen came back to
     * the front.
     */
    @Override
    public void onActivityResumed(Activity activity) {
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
    }
}
