/*
 * Forwards events to a wrapped EventCenterAPI listener and, as an activity lifecycle callback,
 * removes its activity's whole listener list from BizListenerUtils once that activity is
 * destroyed.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.event.EventCenterAPI;

/**
 * eventbus listener的封装类，所属页面销毁时移除该页面的监听
 */
public class BizListenerSafeWrapper implements EventCenterAPI.EventListener, Application.ActivityLifecycleCallbacks {
    private EventCenterAPI.EventListener listener;

    private Activity activity;

    public BizListenerSafeWrapper(EventCenterAPI.EventListener listener) {
        this.listener = listener;
    }

    public BizListenerSafeWrapper(Activity activity, EventCenterAPI.EventListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    /**
     * Compares by identity; with the one-argument constructor the stored activity is null, so no
     * destroyed activity matches.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == this.activity) {
            BizListenerUtils.removeListener(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
        // With a null wrapped listener, events are dropped.
        if (listener != null) {
            listener.onEvent(messageEvent);
        }
    }
}
