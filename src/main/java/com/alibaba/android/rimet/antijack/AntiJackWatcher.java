/*
 * Shows a centered long toast when a watched activity seems covered or has left the foreground
 * unexpectedly. The owning activity creates the watcher, which registers for the application's
 * lifecycle callbacks, and then forwards its own onPause, onResume, onStop and onDestroy. onPause
 * schedules checkRunnable three seconds later, and any activity resuming cancels it. onStop checks
 * on a worker thread whether the app is still in front. The toastShown and destroyed flags stop a
 * second toast before the next onResume and any toast after onDestroy.
 */
package com.alibaba.android.rimet.antijack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.antijack.utils.AntiJackUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.ref.WeakReference;

public class AntiJackWatcher implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "AntiJackWatcher";

    private final int delayMs = 3000;
    private Context appContext;
    private String toastMessage;
    private String activityClassName;
    /**
     * Held weakly so the registered watcher does not keep the activity alive. Once the reference
     * is cleared, isWatchedActivity returns false and a delayed check shows nothing.
     */
    private WeakReference<Activity> activityRef;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed = false;
    private boolean toastShown = false;

    public AntiJackWatcher(Activity activity, String errorMsg) {
        this.appContext = activity.getApplicationContext();
        this.toastMessage = errorMsg;
        this.activityClassName = activity.getClass().getName();
        activityRef =
            new WeakReference<Activity>(activity);
        ((Application)appContext).registerActivityLifecycleCallbacks(this);
    }

    private boolean isWatchedActivity(Activity activity){
        return (activity != null && activityRef != null
                && activityRef.get() == activity);
    }

    /**
     * Runs on the main looper three seconds after onPause. It shows the toast only when the
     * lifecycle artifact still reports the watched instance itself as the foreground top activity,
     * so the activity was paused yet nothing of the app came on top. It sets toastShown so the
     * onStop path does not show a second toast.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            LifecycleMonitor lf = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            Activity top = lf.getForegroundTopActivity();

            if(top != null){
                TraceUtils.trace(TAG,"AntiJackWatcher","activity:" + top.getClass().getName());
            }

            if(top != null && activityClassName.equals(top.getClass().getName()) && isWatchedActivity(top)){
                TraceUtils.trace(TAG,"AntiJackWatcher","TopTransparent Toast:" + top.getClass().getName());
                toastShown = true;
                showToast();
            }
        }
    };

    private void showToast(){
        try{
            Toast toast = Toast.makeText(appContext, toastMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Throwable t){
            TraceUtils.trace(TAG,"AntiJackWatcher", StringUtils.getAppendString("showToast failed:",t.getMessage()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Fires for every activity of the application, not just the watched one, so opening any screen
     * of the app within three seconds of onPause cancels the check.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // activity resumed, ignore last runnable of onPause()
        handler.removeCallbacks(checkRunnable);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void onStop(){
        TraceUtils.trace(TAG,"AntiJackWatcher", "onStop");
        handler.removeCallbacks(checkRunnable);

        // checkActivity queries the activity manager, so it runs on a pooled worker thread, and
        // only the toast is posted back to the main handler.
        com.alibaba.doraemon.threadpool.Thread thread
                = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
        thread.addThread2Group("AntiJackWatcher");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                if(!AntiJackUtil.checkActivity(appContext) && !destroyed){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both flags are read again here because onDestroy or checkRunnable
                            // may have run on the main thread while the worker was checking.
                            if(!destroyed && !toastShown){
                                TraceUtils.trace(TAG,"AntiJackWatcher", "onStop ThreadShow Toast");
                                showToast();
                            }
                        }
                    });
                }
            }
        });
    }

    public void onDestroy(){
        TraceUtils.trace(TAG,"AntiJackWatcher", "onDestroy");
        destroyed = true;
        // Both cancelling the pending check and unregistering are needed, or the application keeps
        // referencing and calling this watcher after the activity is gone.
        handler.removeCallbacks(checkRunnable);
        ((Application)appContext).unregisterActivityLifecycleCallbacks(this);
    }

    public void onPause(){
        TraceUtils.trace(TAG,"AntiJackWatcher", "onPause");
        handler.postDelayed(checkRunnable, delayMs);
    }

    public void onResume(){
        toastShown = false;
        TraceUtils.trace(TAG,"AntiJackWatcher", "onResume");
    }
}
