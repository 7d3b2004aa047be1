/*
 * Finds a live activity for a callback, retrying on the main thread until it finds one or runs out
 * of attempts. findValidActivity starts at attempt 1 with the given activity and, by default,
 * allows 6 attempts spaced 300 ms apart. If the activity is null or finishing, a delayed task on
 * the main looper retries with the foreground top activity from Doraemon's lifecycle monitor. When
 * the attempts run out the finder is never called and only a trace is written.
 */
package com.alibaba.android.update.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

public class ActivityUtils {


    public static interface Finder {
        void onFind(@NonNull Activity currentActivity);
    }

    private static void findValidActivityRetry(final int i, final int count, final long delay, Activity activity, final Finder finder) {
        logDebug("findValidActivity: i = " + i + " count = " + count + "delay = " + delay);
        // With count 6 and delay 300, attempts 1 to 6 run: the first at once and the rest 300 ms
        // apart, so the last check comes about 1.5 s after the first, and attempt 7 stops.
        if(i > count) {
            logDebug("findValidActivity: cannot find activity!");
            return;
        }

        if(activity != null && !activity.isFinishing()) {
            // onFind runs on the caller's thread if the first attempt succeeds, and on the main
            // thread for any retry.
            finder.onFind(activity);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    findValidActivityRetry(i+1, count, delay, findTopActivity(), finder);
                }
            }, delay);
        }
    }

    private static void logDebug(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }

        // The debug mode result is discarded, so every non-empty message is traced whatever the
        // mode.
        Doraemon.isDebugMode();
        TraceUtils.trace("update_tag", "ActivityUtils", msg);
    }

    public static Activity findTopActivity() {
        logDebug("findTopActivity");
        // Returns null when no "LIFECYCLE" artifact exists, which the retry treats like a
        // finishing activity.
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if(lifecycleMonitor == null) {
            logDebug("findTopActivity : lifecycleMonitor is null");
            return  null;
        }
        return lifecycleMonitor.getForegroundTopActivity();
    }


    public static void findValidActivity(final Finder finder) {
        findValidActivity(null, finder);
    }

    public static void findValidActivity(final Activity activity, final Finder finder) {
        findValidActivity(6, 300L, activity, finder);
    }

    public static void findValidActivity(final int total, final long delayTime, final Activity activity, final Finder finder) {
        findValidActivityRetry(1, total, delayTime, activity, finder);
    }

}
