/*
 * Static debug-logging helpers, each of which builds a prefixed message only while a debug
 * condition holds. log and logPointEvent check the private debugEnabled flag. logDiff, logFlow and
 * the four logMid variants instead require Doraemon's running mode to equal MODE_DEBUG. Every
 * method first defers to the $ipChange patch hook, then returns early when its condition fails. It
 * builds the message inside a try that prints the stack trace of any Exception rather than
 * throwing it at the caller.
 */
package com.alibaba.android.search.log;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LogDebugUtils {
    private static transient IpChange $ipChange;

    /**
     * Starts false by Java default; only log and logPointEvent read it, while the other methods
     * look at Doraemon's mode.
     */
    private static boolean debugEnabled;

    public static void log(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44240")) {
            $ipChange.ipc$dispatch("44240", new Object[]{msg});
            return;
        }
        if (!debugEnabled) {
            return;
        }
        try {
            // The "log() = " prefix sets these messages apart from the " = " prefix used by
            // logFlow and the logMid methods.
            new StringBuilder().append("log() = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logDiff(String msg){
        if (AndroidInstantRuntime.support($ipChange, "44242")) {
            $ipChange.ipc$dispatch("44242", new Object[]{msg});
            return;
        }
        // Any running mode other than MODE_DEBUG returns before the message is built, so callers
        // can leave these calls in place.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append("log() = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logFlow(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44243")) {
            $ipChange.ipc$dispatch("44243", new Object[]{msg});
            return;
        }
        // logFlow is called from the scroll callbacks in RecycleViewExposureUtils on each scroll
        // event, so this early return keeps those calls short outside debug mode.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append(" = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * logMid, logMidEvent, logMidLive and logMidSeer share the same debug-mode gate and " = "
     * prefix; their only difference is the patch id.
     */
    public static void logMid(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44244")) {
            $ipChange.ipc$dispatch("44244", new Object[]{msg});
            return;
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append(" = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logMidEvent(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44246")) {
            $ipChange.ipc$dispatch("44246", new Object[]{msg});
            return;
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append(" = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logMidLive(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44248")) {
            $ipChange.ipc$dispatch("44248", new Object[]{msg});
            return;
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append(" = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logMidSeer(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44249")) {
            $ipChange.ipc$dispatch("44249", new Object[]{msg});
            return;
        }
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            return;
        }

        try {
            new StringBuilder().append(" = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public static void logPointEvent(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "44251")) {
            $ipChange.ipc$dispatch("44251", new Object[]{msg});
            return;
        }
        // Gated on debugEnabled like log, not on Doraemon's mode.
        if (!debugEnabled) {
            return;
        }
        try {
            new StringBuilder().append("log() = ").append(msg);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
