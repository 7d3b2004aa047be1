/*
 * The constructor is private, so instances come only from getLogger, which makes a new one on each
 * call; the static E methods log without an instance.
 */
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

/**
 * Tagged logger of the xmedia modules, writing to android.util.Log.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void e(Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void E(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Same output as the other E; only the argument order differs.
     */
    public static void E(String tag, Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
