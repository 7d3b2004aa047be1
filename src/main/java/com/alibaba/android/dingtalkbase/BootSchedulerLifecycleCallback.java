/*
 * Tells an IBootScheduler when the app's first activity is created and when the first one is
 * resumed, each once per instance. It does this through the Application activity lifecycle
 * callbacks. The two boolean flags are the only state, and they are never reset. After the first
 * resume has been reported, the next onActivityStopped unregisters the callback from the
 * application, so it only receives events while it is registered.
 */
package com.alibaba.android.dingtalkbase;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BootSchedulerLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Patch hook used by every method: when AndroidInstantRuntime.support reports a replacement
     * for the method's id, the arguments go to ipc$dispatch, and any local logic in that method is
     * skipped.
     */
    private static transient IpChange $ipChange;
    private Application application;
    /**
     * Set on the first onActivityCreated and never cleared, so activities created later, even
     * after the first one is destroyed, never reach the scheduler again.
     */
    private boolean firstActivityCreated = false;
    private boolean firstActivityResumed = false;
    private IBootScheduler scheduler;

    public BootSchedulerLifecycleCallback(Application application, IBootScheduler scheduler) {
        this.application = application;
        this.scheduler = scheduler;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "13288")) {
            $ipChange.ipc$dispatch("13288", new Object[]{this, activity, bundle});
            return;
        }
        // Example: if activities A and B are created in that order, only A's creation calls
        // onFirstActivityCreate.
        if (!this.firstActivityCreated) {
            this.firstActivityCreated = true;
            this.scheduler.onFirstActivityCreate();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "13332")) {
            $ipChange.ipc$dispatch("13332", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "13377")) {
            $ipChange.ipc$dispatch("13377", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "13432")) {
            $ipChange.ipc$dispatch("13432", new Object[]{this, activity});
            return;
        }
        // Resume is tracked apart from creation, because onActivityStopped reads this flag to
        // decide when to unregister.
        if (!this.firstActivityResumed) {
            this.firstActivityResumed = true;
            this.scheduler.onFirstActivityResume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "13465")) {
            $ipChange.ipc$dispatch("13465", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "13541")) {
            $ipChange.ipc$dispatch("13541", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop that comes before any resume leaves the callback registered. If the application
        // passed in was null, the callback is never unregistered and keeps ignoring events.
        if (AndroidInstantRuntime.support($ipChange, "13559")) {
            $ipChange.ipc$dispatch("13559", new Object[]{this, activity});
        } else if (this.application != null && this.firstActivityResumed) {
            // Once the first resume has been reported, this callback is no longer needed.
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
    }
}
