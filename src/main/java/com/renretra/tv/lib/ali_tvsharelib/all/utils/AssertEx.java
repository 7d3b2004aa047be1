/*
 * Central assertion helper: a failed check is logged with its caller and a stack trace, then
 * thrown as an Error, unless crashing has been switched off through setAllowCrash, in which case
 * execution just continues. Warnings never throw and only log.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import org.jetbrains.annotations.Contract;

public class AssertEx {
    /**
     * Static and unsynchronized, so it is a single process-wide switch that starts as true.
     */
    private static boolean allowCrash = true;

    private static void reportFailure(String msg) {
        StringBuilder log = new StringBuilder();
        log.append("failed in " + LogEx.getCaller(1) + ", msg: " + msg);
        if (!(allowCrash)) {
            log.append("(will NOT crash)");
        }
        LogEx.e("", log.toString());
        LogEx.printStackTrace(log.toString());
        if (allowCrash) {
            // An Error rather than an Exception, so ordinary catch (Exception) blocks in callers
            // do not swallow the failure.
            throw new Error(log.toString());
        }
    }

    private static void reportWarning(String msg) {
        StringBuilder log = new StringBuilder();
        log.append("warn in " + LogEx.getCaller(1) + ", msg: " + msg);
        // The same warning line is written ten times.
        for (int i = 0; i < 10; ++i) {
            LogEx.w("", log.toString());
        }
        LogEx.printStackTrace(log.toString());
    }

    public static void checkEmptyArr(Object[] arr, String nameInfo) {
        if (arr.length > 0) {
            StringBuilder remainItems = new StringBuilder();
            for (Object one : arr) {
                LogEx.e("", "remain item: " + one);
                remainItems.append(one).append(";");
            }
            // Passes false, so any non-empty array counts as a failure; with three leftover items,
            // the message lists all three, each followed by a semicolon.
            logic(nameInfo + " should be empty, remain: " + remainItems, false);
        }
    }

    public static boolean isAllowCrash() {
        return allowCrash;
    }

    /**
     * Tells static analysis that a false condition does not return, which matches the throw while
     * crashing is allowed.
     */
    @Contract("_, false -> fail")
    public static void logic(String msg, boolean condition) {
        if (!condition) {
            reportFailure(msg);
        }
    }

    public static void setAllowCrash(boolean allowCrash) {
        AssertEx.allowCrash = allowCrash;
    }

    @Contract("_, false -> fail")
    public static void warn(String msg, boolean condition) {
        if (!condition) {
            reportWarning(msg);
        }
    }

    @Contract("false -> fail")
    public static void logic(boolean condition) {
        if (!condition) {
            reportFailure("[empty]");
        }
    }

    @Contract("false -> fail")
    public static void warn(boolean condition) {
        if (!condition) {
            reportWarning("[empty]");
        }
    }

}
