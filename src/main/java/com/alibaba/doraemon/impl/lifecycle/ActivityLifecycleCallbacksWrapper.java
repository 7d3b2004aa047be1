/*
 * Adapts an ActivityLifecycleCallbacksCompat to the platform's
 * Application.ActivityLifecycleCallbacks, so it can be registered with an Application on API 14
 * and above. Each platform callback passes its arguments unchanged to the same-named method of the
 * wrapped object.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;

@TargetApi(14)
public class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * May be null, in which case every callback below does nothing; it is set only in the
     * constructor.
     */
    private ActivityLifecycleCallbacksCompat mAppCallbacke;

    public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat compat){
        mAppCallbacke = compat;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Each method repeats this null check, so passing null to the constructor is tolerated
        // instead of failing at the first lifecycle event.
        if(mAppCallbacke != null){
            mAppCallbacke.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if(mAppCallbacke != null){
            mAppCallbacke.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        if(mAppCallbacke != null){
            mAppCallbacke.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        if(mAppCallbacke != null){
            mAppCallbacke.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        // outState is passed on as the same Bundle, so anything the compat callback writes into it
        // is saved with the activity.
        if(mAppCallbacke != null){
            mAppCallbacke.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

        if(mAppCallbacke != null){
            mAppCallbacke.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        if(mAppCallbacke != null){
            mAppCallbacke.onActivityStopped(activity);
        }
    }
}
