/*
 * Translates activity lifecycle callbacks into activity-scoped broadcast events on the owning
 * STActivityContext's center. Only the destroyed, paused, resumed and stopped callbacks act, and
 * created, saveInstanceState and started are no-ops. The destroy path also tears down the
 * context's window manager.
 */
package com.alibaba.android.uc.framework.core.environment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.uc.framework.core.broadcast.BroadcastEventId;

public class STActivityContextLifecycle implements Application.ActivityLifecycleCallbacks {

    private STActivityContext activityContext;

    STActivityContextLifecycle(STActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * The window manager is destroyed before ON_ACTIVITY_DESTROYED is broadcast, so listeners
     * handle that event after the windows are gone. getWindowManager asserts the UI thread here.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activityContext.getWindowManager().destroy();

        activityContext.getBroadcastCenter().broadcast(BroadcastEventId.ActivityId.ON_ACTIVITY_DESTROYED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityContext.getBroadcastCenter().broadcast(BroadcastEventId.ActivityId.ON_ACTIVITY_PAUSE);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityContext.getBroadcastCenter().broadcast(BroadcastEventId.ActivityId.ON_ACTIVITY_RESUME);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityContext.getBroadcastCenter().broadcast(BroadcastEventId.ActivityId.ON_ACTIVITY_STOP);
    }
}
