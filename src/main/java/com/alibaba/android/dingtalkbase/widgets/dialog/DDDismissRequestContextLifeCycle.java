/*
 * Dismisses a listener's window when a chosen activity is destroyed, or also when it is paused if
 * enabled, by watching every activity through the application's lifecycle callbacks. start()
 * stores the activity and listener and registers this object with the application obtained from
 * DingtalkBase. The pause and destroy callbacks compare each event's activity by identity with the
 * stored one and call stop() on a match. stop() notifies the listener, then remove() unregisters
 * and clears both fields. Each method first checks $ipChange; when it supports the method's id,
 * the call is forwarded there instead of running the body.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DDDismissRequestContextLifeCycle implements Application.ActivityLifecycleCallbacks {
    private static transient IpChange $ipChange;
    /**
     * The activity whose end triggers the dismissal; null when nothing is tracked.
     */
    private Activity dismissActivity = null;
    private OnDismissImmeRequest dismissListener = null;
    /**
     * Neither start() nor remove() resets this, so a value set once applies to every later
     * tracking run of the same object.
     */
    private boolean dismissOnPause = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67256")) {
            ipChange.ipc$dispatch("67256", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67259")) {
            ipChange.ipc$dispatch("67259", new Object[]{this, activity});
            return;
        }
        Activity trackedActivity = this.dismissActivity;
        // Callbacks arrive for every activity in the application, so events for any activity other
        // than the tracked one are ignored.
        if (trackedActivity == activity) {
            stop();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67264")) {
            ipChange.ipc$dispatch("67264", new Object[]{this, activity});
            return;
        }
        // A pause only dismisses after setDismissOnPause(true); otherwise only destruction does.
        if (this.dismissOnPause && this.dismissActivity == activity) {
            stop();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67269")) {
            ipChange.ipc$dispatch("67269", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67272")) {
            ipChange.ipc$dispatch("67272", new Object[]{this, activity, bundle});
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67276")) {
            ipChange.ipc$dispatch("67276", new Object[]{this, activity});
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67281")) {
            ipChange.ipc$dispatch("67281", new Object[]{this, activity});
        }
    }

    public void remove() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67284")) {
            ipChange.ipc$dispatch("67284", new Object[]{this});
            return;
        }
        // This runs at the start of every start() and from the owners' dismiss, so it also runs
        // when nothing is registered. Nulling the fields means the activity is not held after
        // tracking ends.
        DingtalkBase.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        this.dismissListener = null;
        this.dismissActivity = null;
    }

    public void setDismissOnPause(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67287")) {
            ipChange.ipc$dispatch("67287", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.dismissOnPause = z;
    }

    public void start(Activity activity, OnDismissImmeRequest onDismissImmeRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67291")) {
            ipChange.ipc$dispatch("67291", new Object[]{this, activity, onDismissImmeRequest});
            return;
        }
        // Clearing first drops any earlier activity and registration, so calling start() again for
        // a new show does not register this object a second time.
        remove();
        this.dismissActivity = activity;
        this.dismissListener = onDismissImmeRequest;
        // With a null activity or listener, the fields are still stored but nothing is registered,
        // so no lifecycle event will reach stop().
        if (activity != null && onDismissImmeRequest != null) {
            DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void stop() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "67294")) {
            ipChange.ipc$dispatch("67294", new Object[]{this});
            return;
        }
        // The listener is read before remove() clears the field; it is told first and tracking
        // ends after. A second stop() then finds a null listener and only unregisters.
        OnDismissImmeRequest onDismissImmeRequest = this.dismissListener;
        if (onDismissImmeRequest != null) {
            onDismissImmeRequest.onDismissRequest();
        }
        remove();
    }

    /**
     * DDPopupWindow and DDProgressDialog implement this; both close their window through their
     * superclass dismiss.
     */
    public interface OnDismissImmeRequest {
        void onDismissRequest();
    }
}
