/*
 * Implements every Activity lifecycle callback with an empty body, so registering it changes
 * nothing by itself and a subclass can override only the callbacks it needs. Each method's sole
 * step is the hot-patch check: if a replacement is registered for its id, the arguments, including
 * this, go to $ipChange instead.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PaySimpleActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Consulted by each callback through AndroidInstantRuntime.support; with no replacement
     * registered, every callback simply returns.
     */
    private static transient IpChange $ipChange;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "34838")) {
            $ipChange.ipc$dispatch("34838", new Object[]{this, activity, savedInstanceState});
            return;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "34909")) {
            $ipChange.ipc$dispatch("34909", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "34899")) {
            $ipChange.ipc$dispatch("34899", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "34892")) {
            $ipChange.ipc$dispatch("34892", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "34914")) {
            $ipChange.ipc$dispatch("34914", new Object[]{this, activity});
            return;
        }

    }

    /**
     * outState is left unchanged, so nothing extra is saved for the activity.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (AndroidInstantRuntime.support($ipChange, "34906")) {
            $ipChange.ipc$dispatch("34906", new Object[]{this, activity, outState});
            return;
        }

    }

    /**
     * No reference to any activity is kept, so destruction needs no cleanup here.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "34883")) {
            $ipChange.ipc$dispatch("34883", new Object[]{this, activity});
            return;
        }

    }
}
