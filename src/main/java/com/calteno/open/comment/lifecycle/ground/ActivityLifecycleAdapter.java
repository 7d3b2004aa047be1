/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so a subclass can override only the
 * lifecycle events it needs and inherit no-op handling for the rest.
 */
package com.calteno.open.comment.lifecycle.ground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听生命周期的空实现类，子类只需复写需要的方法
 */

public class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Each override does nothing, calls no other code and keeps no state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}
}
