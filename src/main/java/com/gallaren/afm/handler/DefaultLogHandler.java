/*
 * Sends each LogHandler level to the matching android.util.Log call under the same tag.
 */
package com.gallaren.afm.handler;

import android.util.Log;

/**
 * Default implementation of {@link LogHandler}: android.util.Log
 */
public class DefaultLogHandler implements LogHandler {

    @Override
    public void d(String tag, String msg) {
        // String.valueOf turns a null msg into the string "null" before it reaches Log; the same
        // applies at every level below.
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
