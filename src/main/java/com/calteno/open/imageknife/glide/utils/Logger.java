/*
 * Level-filtered front for android.util.Log. Output stays off until init is called with a level no
 * higher than Log.ERROR. After that, the warning and error methods write to Log only when their
 * priority is at or above the stored threshold, and the single-argument forms use the tag
 * "ImageKnife". isShowLog exposes just the on/off flag, so callers can skip building messages,
 * while the level check still happens inside each method.
 */
package com.calteno.open.imageknife.glide.utils;

import android.util.Log;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Logger {
    private static transient IpChange $ipChange;

    /**
     * Becomes true once init accepts a level; nothing in this class sets it back to false.
     */
    private static boolean enabled;
    /**
     * Minimum android.util.Log priority that passes; INFO by default, which matters only once
     * enabled is true.
     */
    private static int level;

    static {
        level = Log.INFO;
    }

    public static void d(String message) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support accepts $ipChange for this key, the arguments go to
        // ipc$dispatch and the body is skipped; every method in this class starts with that check.
        if (AndroidInstantRuntime.support(ipChange, "27255")) {
            ipChange.ipc$dispatch("27255", new Object[]{message});
            return;
        }
        // Needs the threshold at Log.DEBUG or lower, e.g. after init(Log.VERBOSE) or
        // init(Log.DEBUG); with the default INFO the call does nothing.
        if (enabled && level <= Log.DEBUG) {
            d("ImageKnife", message);
        }
    }

    public static void e(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27271")) {
            ipChange.ipc$dispatch("27271", new Object[]{tag, msg});
            return;
        }
        if (enabled && level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    /**
     * Not gated by enabled; it only formats the throwable's stack trace as text.
     */
    public static String getStackTraceString(Throwable th) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27436")) {
            return (String) ipChange.ipc$dispatch("27436", new Object[]{th});
        }
        return Log.getStackTraceString(th);
    }

    public static void i(String message) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27459")) {
            ipChange.ipc$dispatch("27459", new Object[]{message});
            return;
        }
        if (enabled && level <= Log.INFO) {
            i("ImageKnife", message);
        }
    }

    public static void init(int level) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27468")) {
            ipChange.ipc$dispatch("27468", new Object[]{new Integer(level)});
            return;
        }
        // Android priorities run from VERBOSE 2 to ERROR 6, so any value above 6, such as
        // Log.ASSERT (7), is ignored and leaves the current state as it was. For example,
        // init(Log.WARN) turns output on and lets w and e through, while i and d are filtered.
        if (level > Log.ERROR) {
            return;
        } else {
            enabled = true;
            Logger.level = level;
        }
    }

    public static boolean isShowLog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27484")) {
            return ((Boolean) ipChange.ipc$dispatch("27484", new Object[0]))
                    .booleanValue();
        }
        // Reports only the enabled flag, not the level, so true here does not mean a given message
        // will be written.
        return enabled;
    }


    public static void trace(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27513")) {
            ipChange.ipc$dispatch("27513", new Object[]{msg});
            return;
        }
        // The trace comes from a new Throwable, so it shows the call path at this point; msg is
        // passed in the tag position.
        d(msg, Log.getStackTraceString(new Throwable()));
    }

    public static void w(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27557")) {
            ipChange.ipc$dispatch("27557", new Object[]{tag, msg});
            return;
        }
        if (enabled && level <= Log.WARN) {
            Log.w(tag, msg);
        }

    }

    public static void e(String tag, String msg, Throwable thr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27311")) {
            ipChange.ipc$dispatch("27311", new Object[]{tag, msg, thr});
            return;
        }
        if (enabled && level <= Log.ERROR) {
            Log.e(tag, msg, thr);
        }

    }


    public static void w(String tag, String msg, Throwable thr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27566")) {
            ipChange.ipc$dispatch("27566", new Object[]{tag, msg, thr});
            return;
        }
        if (enabled && level <= Log.WARN) {
            Log.w(tag, msg, thr);
        }
    }

    /**
     * Routes through the three-argument e with the tag "ImageKnife", so the same ERROR threshold
     * applies.
     */
    public static void e(String msg, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27319")) {
            ipChange.ipc$dispatch("27319", new Object[]{msg, throwable});
            return;
        }
        e("ImageKnife", msg, throwable);
    }

    public static void e(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27329")) {
            ipChange.ipc$dispatch("27329", new Object[]{msg});
            return;
        }
        e("ImageKnife", msg);
    }

    public static void w(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27572")) {
            ipChange.ipc$dispatch("27572", new Object[]{msg});
            return;
        }
        w("ImageKnife", msg);
    }

    public static void d(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27216")) {
            ipChange.ipc$dispatch("27216", new Object[]{tag, msg});
            return;
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27224")) {
            ipChange.ipc$dispatch("27224", new Object[]{tag, msg, throwable});
            return;
        }
    }

    public static void i(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27443")) {
            ipChange.ipc$dispatch("27443", new Object[]{tag, msg});
            return;
        }
    }

    public static void i(String tag, String msg, Throwable thr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27451")) {
            ipChange.ipc$dispatch("27451", new Object[]{tag, msg, thr});
            return;
        }
    }

    public static void v(String tag, String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27521")) {
            ipChange.ipc$dispatch("27521", new Object[]{tag, msg});
            return;
        }
    }

    public static void v(String tag, String msg, Throwable thr) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27528")) {
            ipChange.ipc$dispatch("27528", new Object[]{tag, msg, thr});
            return;
        }
    }
}
