/*
 * Helpers for Android threading and lifecycle checks: telling whether a Context belongs to a dead
 * Activity, whether the caller is on the main thread, and running or posting Runnables on the main
 * looper through one shared Handler.
 */
package com.calteno.open.imageknife.glide.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContextUtil {
    private static transient IpChange $ipChange;

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean contextDestroyed(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27073")) {
            return ((Boolean) ipChange.ipc$dispatch("27073", new Object[]{context})).booleanValue();
        }
        // A null context is treated as destroyed.
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            //如果是activity类型
            Activity activity = (Activity) context;
            //如果版本为4.2及以上
            if (Build.VERSION.SDK_INT >= 17) {
                // isDestroyed exists only from API 17, so older releases fall back to isFinishing
                // alone.
                return activity.isDestroyed() || activity.isFinishing();
            }
            return activity.isFinishing();
        }
        // Any non-Activity context, such as the application context, is never considered
        // destroyed.
        return false;
    }

    public static boolean isOnUiThread() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27086")) {
            return ((Boolean) ipChange.ipc$dispatch("27086", new Object[0])).booleanValue();
        }
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postOnUiThread(Runnable runnable, int delay) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27095")) {
            ipChange.ipc$dispatch("27095", new Object[]{runnable, new Integer(delay)});
            return;
        }
        if (runnable == null) {
            return;
        }
        // delay is in milliseconds, as Handler.postDelayed expects.
        mainHandler.postDelayed(runnable, delay);
    }

    public static void runOnUiThread(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27114")) {
            ipChange.ipc$dispatch("27114", new Object[]{runnable});
            return;
        }
        if (runnable == null) {
            return;
        }
        // On the main thread the runnable runs at once, synchronously; otherwise it is queued.
        // postOnUiThread instead always queues, even from the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postOnUiThread(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27106")) {
            ipChange.ipc$dispatch("27106", new Object[]{runnable});
            return;
        }
        if (runnable == null) {
            return;
        }
        mainHandler.post(runnable);
    }
}
