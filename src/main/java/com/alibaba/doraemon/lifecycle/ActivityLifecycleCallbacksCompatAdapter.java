/*
 * Gives ActivityLifecycleCallbacksCompat a subclass whose seven overridden lifecycle callbacks all
 * have empty bodies. A subclass of this adapter can then override only the callbacks it needs. The
 * single step present in each callback is the IpChange check. When AndroidInstantRuntime.support
 * accepts the method's key, the adapter instance, the activity and any bundle are handed to
 * ipc$dispatch and the callback returns.
 */
package com.alibaba.doraemon.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ActivityLifecycleCallbacksCompatAdapter extends ActivityLifecycleCallbacksCompat {
    /**
     * Static hook read at the top of every callback; whenever support rejects the key, the
     * callback falls through to its empty body.
     */
    private static transient IpChange $ipChange;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        // The activity and bundle are forwarded as given, including a null bundle, since nothing
        // here inspects them.
        if (AndroidInstantRuntime.support(ipChange, "35814")) {
            ipChange.ipc$dispatch("35814", new Object[]{this, activity, bundle});
            return;
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35827")) {
            ipChange.ipc$dispatch("35827", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35840")) {
            ipChange.ipc$dispatch("35840", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35851")) {
            ipChange.ipc$dispatch("35851", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        // The bundle is the one the activity's state is being saved into; this adapter adds
        // nothing to it.
        if (AndroidInstantRuntime.support(ipChange, "35854")) {
            ipChange.ipc$dispatch("35854", new Object[]{this, activity, bundle});
            return;
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35860")) {
            ipChange.ipc$dispatch("35860", new Object[]{this, activity});
            return;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35865")) {
            ipChange.ipc$dispatch("35865", new Object[]{this, activity});
            return;
        }

    }
}
