package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Logger of the share lib. All lines go to android.util.Log under one tag, "ali_tvsharelib", with
 * the caller's own tag (see {@link #tag(Object)}) and the calling method put in front of the
 * message. Lines below the current level are dropped.
 */
public class LogEx {
    private static final String LOG_TAG = "ali_tvsharelib";

    private static volatile LogExDef.LogLvl minLvl = LogExDef.LogLvl.DEBUG;

    /**
     * Sets the least level that is printed.
     */
    public static void setLogLvl(LogExDef.LogLvl lvl) {
        AssertEx.logic(lvl != null);
        minLvl = lvl;
    }

    public static LogExDef.LogLvl getLogLvl() {
        return minLvl;
    }

    /**
     * Whether a line at this level would be printed. A null level prints nothing.
     */
    public static boolean need(@Nullable LogExDef.LogLvl lvl) {
        return lvl != null && lvl.ordinal() >= minLvl.ordinal();
    }

    public static void v(String tag, String msg) {
        log(LogExDef.LogLvl.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(LogExDef.LogLvl.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogExDef.LogLvl.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogExDef.LogLvl.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogExDef.LogLvl.ERROR, tag, msg);
    }

    /**
     * Prints one line at the given level. The line reads "[tag][method] msg", where method is the
     * caller outside this class.
     */
    public static void log(@Nullable LogExDef.LogLvl lvl, String tag, String msg) {
        if (!need(lvl)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if (tag != null && tag.length() > 0) {
            sb.append('[').append(tag).append(']');
        }
        sb.append('[').append(frameOutside(0)).append("] ");
        sb.append(msg);

        Log.println(lvl.mPriority, LOG_TAG, sb.toString());
    }

    /**
     * Prints the current call stack at error level, headed by the message.
     */
    public static void printStackTrace(String msg) {
        Log.e(LOG_TAG, msg, new Throwable("stack trace"));
    }

    /**
     * The method that called the method calling this, as "Class.method(line)".
     */
    public static String getCaller() {
        return frameOutside(1);
    }

    /**
     * Like {@link #getCaller()}, going {@code depth} more frames up: getCaller(1) from a private
     * helper names the caller of the method that called the helper.
     */
    public static String getCaller(int depth) {
        return frameOutside(1 + depth);
    }

    /**
     * The frame {@code skip} steps above the first frame outside this class (skip 0 is the method
     * that called into LogEx).
     */
    private static String frameOutside(int skip) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int idx = 0;
        // Skip the frames of Thread.getStackTrace, VM internals and of this class.
        while (idx < stack.length
                && (stack[idx].getClassName().equals(Thread.class.getName())
                || stack[idx].getClassName().startsWith("dalvik.system.")
                || stack[idx].getClassName().equals(LogEx.class.getName()))) {
            ++idx;
        }
        idx += skip;
        if (idx < 0 || idx >= stack.length) {
            return "unknown";
        }

        StackTraceElement e = stack[idx];
        String cls = e.getClassName();
        int dot = cls.lastIndexOf('.');
        if (dot >= 0) {
            cls = cls.substring(dot + 1);
        }
        return cls + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
    }

    /**
     * Tag of an object: its simple class name and identity hash, e.g. "DlnaDevs@1a2b3c".
     */
    public static String tag(Object obj) {
        if (obj == null) {
            return "null";
        }
        String name = obj.getClass().getSimpleName();
        if (name.length() == 0) {
            // Anonymous classes have no simple name.
            name = obj.getClass().getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
        }
        return name + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Tag of an object under a given name instead of its class name.
     */
    public static String tag(String name, Object obj) {
        return name + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Tag of an object with a debug label after it; a null or empty label is left out.
     */
    public static String tag(Object obj, @Nullable String debugTag) {
        String tag = tag(obj);
        return (debugTag != null && debugTag.length() > 0) ? tag + "(" + debugTag + ")" : tag;
    }
}
