/*
 * Dismisses a dialog when the Activity it was started with is destroyed, or also when it is paused
 * if dismissOnPause is set. It does this by registering itself for application-wide Activity
 * callbacks from start() until remove().
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/** 1)用于管理这DDAlertDialog的生命周期; 2)需要外部调用start stop */
public class DDAlertDialogContextLifeCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Compared by reference with the Activity passed to each callback, so events from other
     * Activities are ignored.
     */
    private Activity                        activity       = null;
    private Dialog                          dialog         = null;
    private boolean      dismissOnPause = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            stop();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (dismissOnPause && this.activity == activity) {
            stop();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /** clear registed */
    public void remove() {
        DingtalkBase.getInstance().getApplication().unregisterActivityLifecycleCallbacks(this);
        dialog = null;
        activity = null;
    }

    public void setDismissOnPause(boolean dismissOnPause) {
        this.dismissOnPause = dismissOnPause;
    }

    /**
     * Calls remove() first so each instance holds at most one registration and one Activity-dialog
     * pair; nothing is registered when either argument is null.
     */
    public void start(Activity activity, Dialog dialog) {
        remove();
        this.activity = activity;
        this.dialog = dialog;
        if (null != activity && null != dialog) {
            DingtalkBase.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void stop() {
        // Only a showing dialog is dismissed. An exception from dismiss() is printed, and the
        // callbacks are still unregistered afterwards.
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        remove();
    }
}
