/*
 * While tracking, activity resume and stop callbacks post a state check to the main handler. The
 * check compares ACAppUtil's background flag with the tracker's own state, opening a foreground
 * span on entering the foreground and adding that span to foregroundTotal on leaving it.
 * endTrack() unregisters the callbacks and closes any open span. getCheckCPUForegroundRate() then
 * divides foregroundTotal by the window length.
 */
package com.alibaba.android.dingtalk.anrcanary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;

/**
 * 计算startTrack() ~ endTrack()时间周期内的appForeground的时间。
 */
public class ForegroundTimeTracker {

    /**
     * Foreground time accumulated by the tracker. startTrack() resets it, so each track on one
     * instance counts only its own interval.
     */
    private long foregroundTotal = 0;
    /**
     * Uptime at which the current foreground span began; a value of 0 also marks the background
     * state, as isInBackground shows.
     */
    private long foregroundStart = 0;
    /**
     * Both are read from SystemClock.uptimeMillis(), and getCheckCPUForegroundRate needs both to
     * be positive with trackStart below trackEnd.
     */
    private long trackStart = 0;
    private long trackEnd = 0;

    private boolean isInBackground() {
        return foregroundStart <= 0;
    }

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {}

        @Override
        public void onActivityStarted(@NonNull Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {}

        @Override
        public void onActivityPaused(@NonNull Activity activity) {}

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Removing any pending check before posting leaves one check per main-loop turn, and
            // it runs after the current callback returns.
            Handler handler = ACUtils.getMainHandler();
            handler.removeCallbacks(checkStateTask);
            handler.post(checkStateTask);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            Handler handler = ACUtils.getMainHandler();
            handler.removeCallbacks(checkStateTask);
            handler.post(checkStateTask);
        }

        private final Runnable checkStateTask = new Runnable() {
            @Override
            public void run() {
                checkAppState();
            }
        };

    };


    private void checkAppState() {
        boolean appBackground = ACAppUtil.isAppBackgroundCompat();
        // Acts only on a change of state, so repeated checks in the same state neither move
        // foregroundStart nor count a span twice.
        if (appBackground != isInBackground()) {

            if (ACUtils.isTest()) {
                ACLog.t("onActivityLifecycleChanged, appBackground = " + appBackground);
            }
            if (appBackground) {
                onEnterBackground();
            } else {
                onEnterForeground();
            }
        }

    }


    private void onEnterBackground() {
        // A foreground span from 1000 to 4000 adds 3000 to the total.
        foregroundTotal += SystemClock.uptimeMillis() - foregroundStart;
        foregroundStart = 0;
    }

    private void onEnterForeground() {
        foregroundStart = SystemClock.uptimeMillis();
    }

    public void endTrack() {

        Context application = ACUtils.getApplicationContext();
        if (application instanceof Application) {
            ((Application)application).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        long currentTime = SystemClock.uptimeMillis();
        // The open span is added only when both ACAppUtil and the tracker's own state report
        // foreground.
        if (!ACAppUtil.isAppBackgroundCompat() && !isInBackground()) {
            foregroundTotal += currentTime - foregroundStart;
        }

        trackEnd = currentTime;
    }

    public float getCheckCPUForegroundRate() {
        // Each invalid window throws ANRCanaryException when ACUtils.isDebug() is true and
        // otherwise returns 1.0, treating the whole window as foreground.
        if (trackStart <= 0 || trackEnd <= 0) {
            if (ACUtils.isDebug()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() and endTrack() before getCheckCPUForegroundRate()");
            } else {
                return 1.0f;
            }
        }

        if (trackStart == trackEnd) {
            if (ACUtils.isDebug()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() and endTrack() in difference time");
            } else {
                return 1.0f;
            }
        }

        if (trackStart > trackEnd) {
            if (ACUtils.isDebug()) {
                throw new ANRCanaryException("ForegroundTimeTracker should call startTrack() before endTrack()");
            } else {
                return 1.0f;
            }
        }

        long interval = trackEnd - trackStart;
        if (ACUtils.isTest()) {
            ACLog.t("getCheckCPUForegroundRate, checkCPUInterval = " + interval + ", mForegroundTotal = " + foregroundTotal);
        }
        float rate = (float) foregroundTotal / interval;
        // Rounds to two decimals: 2345 ms in the foreground over a 3000 ms window gives 0.7816…,
        // which becomes 0.78.
        return Math.round(rate * 100) / 100f;
    }

    public long getForegroundTotalTime() {
        return foregroundTotal;
    }

    public void startTrack() {
        Context application = ACUtils.getApplicationContext();
        if (application instanceof Application) {
            ((Application)application).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

        long currentTime = SystemClock.uptimeMillis();
        foregroundTotal = 0;
        // The starting state comes straight from ACAppUtil, so a window that begins in the
        // foreground counts from trackStart.
        if (ACAppUtil.isAppBackgroundCompat()) {
            foregroundStart = 0;
        } else {
            foregroundStart = currentTime;
        }
        trackStart = currentTime;
    }

}
