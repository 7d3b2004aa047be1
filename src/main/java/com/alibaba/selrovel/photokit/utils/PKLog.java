/*
 * Wraps android.util.Log for the photo kit. Only d is gated by the DEBUG switch. i, w and e always
 * log under the caller's tag, while traceInfo and traceError log under one fixed tag with the
 * caller's tag in brackets.
 */
package com.alibaba.selrovel.photokit.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging of the photo kit. traceInfo/traceError take a format with %s/%d arguments; urls are
 * logged through {@link #getDesensitizationUrl(String)} so their query and most of their path are
 * hidden.
 */
public final class PKLog {

    /**
     * Public and writable so the host can switch debug output on at run time.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "photokit";

    private PKLog() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void traceInfo(String tag, String format, Object... args) {
        // For example, tag "load" and format "size %d" with 3 give "[load] size 3" under the
        // photokit tag.
        Log.i(TAG, "[" + tag + "] " + format(format, args));
    }

    public static void traceError(String tag, String format, Object... args) {
        Log.e(TAG, "[" + tag + "] " + format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // Without arguments the format is logged as it is, so a literal % in it cannot fail.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A format that does not match its arguments still gets logged: the raw format
            // followed by each argument, e.g. "id %d" with "x" gives "id %d x".
            StringBuilder sb = new StringBuilder(format);
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }

    /**
     * Keeps scheme, host and the last path segment's first characters, e.g.
     * "https://cdn.example/a/b/photo123.jpg?token=x" gives "https://cdn.example/.../pho***".
     */
    public static String getDesensitizationUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String noQuery = url;
        int q = noQuery.indexOf('?');
        if (q >= 0) {
            noQuery = noQuery.substring(0, q);
        }
        int schemeEnd = noQuery.indexOf("://");
        String prefix = "";
        String rest = noQuery;
        if (schemeEnd >= 0) {
            int hostEnd = noQuery.indexOf('/', schemeEnd + 3);
            // A url with no path after the host is returned whole, only without its query.
            if (hostEnd < 0) {
                return noQuery;
            }
            prefix = noQuery.substring(0, hostEnd);
            rest = noQuery.substring(hostEnd);
        }
        // Without a scheme the whole string is treated as a path, e.g. "/sdcard/DCIM/img001.jpg"
        // gives "/.../img***"; names of three characters or fewer are shown in full.
        int slash = rest.lastIndexOf('/');
        String name = slash >= 0 ? rest.substring(slash + 1) : rest;
        String shown = name.length() > 3 ? name.substring(0, 3) : name;
        return prefix + "/.../" + shown + "***";
    }
}
