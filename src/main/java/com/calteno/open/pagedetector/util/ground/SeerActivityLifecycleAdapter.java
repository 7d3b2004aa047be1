/*
 * Implements each lifecycle method that Application.ActivityLifecycleCallbacks requires, with no
 * behaviour of its own, so a subclass can override only the events it cares about. Each method
 * passes its receiver and arguments to the IpChange hook in $ipChange when
 * AndroidInstantRuntime.support accepts that method's id. Otherwise the method does nothing.
 */
package com.calteno.open.pagedetector.util.ground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Holds no instance state, so one object can be registered in several places without the
 * registrations affecting each other.
 */
public class SeerActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    private static transient IpChange $ipChange;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10937")) {
            // No return follows the dispatch, but nothing comes after it in the method, so the
            // effect is the same as returning.
            change.ipc$dispatch("10937", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11146")) {
            change.ipc$dispatch("11146", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11083")) {
            change.ipc$dispatch("11083", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11072")) {
            change.ipc$dispatch("11072", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11286")) {
            change.ipc$dispatch("11286", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11094")) {
            change.ipc$dispatch("11094", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11030")) {
            change.ipc$dispatch("11030", new Object[]{this, activity});
        }
    }
}
