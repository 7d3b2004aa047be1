/*
 * Picks an activity that can still show UI: the preferred one if it is alive, otherwise the
 * foreground top activity from a lifecycle monitor. The callback gets that activity, or onNonFind
 * when neither one qualifies.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.app.Activity;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

/**
 * Finds an activity that can still show UI (not finishing, not destroyed): the one given, or else
 * the app's foreground top activity.
 */
public class ActivityUtils {

    public interface Finder {
        void onFind(Activity activity);

        void onNonFind();
    }

    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void findValidActivity(Finder finder) {
        findValidActivity(null, finder);
    }

    public static void findValidActivity(Activity preferred, Finder finder) {
        // With no callback there is nobody to tell, so the lookup is skipped.
        if (finder == null) {
            return;
        }
        // The top activity is checked again below, so a finishing top activity also leads to
        // onNonFind.
        Activity activity = isValid(preferred) ? preferred : topActivity();
        if (isValid(activity)) {
            finder.onFind(activity);
        } else {
            finder.onNonFind();
        }
    }

    private static Activity topActivity() {
        try {
            // Any runtime failure in the lookup, or a missing monitor, yields null and so
            // onNonFind.
            LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            return monitor != null ? monitor.getForegroundTopActivity() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
