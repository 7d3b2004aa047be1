/*
 * Logs thread-pool messages at info or warning level under one fixed tag, replacing a null message
 * with a fixed error text.
 */
package com.alibaba.alimei.sdk.threadpool;

import android.util.Log;

public class ThreadLogger {

    public static String nvl(String msg) {
        return msg == null ? "PARAM ERROR, MSG CANNOT BE NULL" : msg;
    }

    public static int i(String msg) {
        return Log.i("AlimeilSDK", nvl(msg));
    }

    public static int w(String msg) {
        return Log.w("AlimeilSDK", nvl(msg));
    }
}
