package com.alibaba.android.dingtalkim.mdrender.util;

import android.util.Log;

/**
 * Log of the markdown renderer (parse cache, pre-parse, render timing).
 */
public class MdLog {
    private static final String TAG = "MdRender";

    private MdLog() {
    }

    public static void e(String tag, String message) {
        Log.e(TAG, (tag == null ? "" : tag + " ") + message);
    }
}
