/*
 * Each instance keeps one tag and writes every message to android.util.Log at the level its method
 * names.
 */
package com.alipay.multimedia.common.logging;

import android.util.Log;

/**
 * Tagged logger of the media modules.
 */
public class MLog {
    private final String tag;

    public MLog(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(Throwable t, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
