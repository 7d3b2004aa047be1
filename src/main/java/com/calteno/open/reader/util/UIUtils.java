/*
 * Helpers for the main thread and display units: one shared Handler that runs work on the main
 * looper, and a dp-to-pixel conversion using the system display density.
 */
package com.calteno.open.reader.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * UI utils
 */
public class UIUtils {
    /**
     * This is bound to the main looper when the class loads, so any Runnable posted through it
     * runs on the UI thread whichever thread called post.
     */
    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13514")) {
            ipChange.ipc$dispatch("13514", new Object[]{runnable});
        } else {
            // The runnable is queued, not run at once, even when post is called from the main
            // thread.
            UI_HANDLER.post(runnable);
        }
    }

    public static int dpToPx(float dpValue) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13466")) {
            return ((Integer) ipChange.ipc$dispatch("13466", new Object[]{Float.valueOf(dpValue)})).intValue();
        }
        // Resources.getSystem() gives the system's display metrics, not those of a particular
        // Context.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at a density of 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
        return (int) ((dpValue * scale) + 0.5f);
    }

    private static transient IpChange $ipChange;
}
