/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served). Plain Java so the project's own extensions and JS-API handlers can run.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.RVProxy;

public class RVLogger {
    private static final String PREFIX = "AriverKernel:";

    /**
     * Log sink the host may register (RVProxy); lines then go there instead of android.util.Log.
     */
    public interface Proxy {
        void d(String tag, String msg);

        void debug(String tag, String msg);

        void w(String tag, String msg, Throwable t);

        void e(String tag, String msg, Throwable t);
    }

    private static Proxy proxy() {
        return RVProxy.get(Proxy.class);
    }

    private static String tag(String tag) {
        return tag == null ? PREFIX : (tag.startsWith(PREFIX) ? tag : PREFIX + tag);
    }

    public static void d(String msg) {
        Log.d(PREFIX, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Proxy p = proxy();
        if (p != null) {
            p.d(tag(tag), String.valueOf(msg));
            return;
        }
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag(tag), String.valueOf(msg), t);
    }

    public static void w(String tag, Throwable t) {
        Log.w(tag(tag), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Proxy p = proxy();
        if (p != null) {
            p.e(tag(tag), String.valueOf(msg), t);
            return;
        }
        Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag(tag), "", t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }
}
