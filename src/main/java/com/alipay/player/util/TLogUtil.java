package com.alipay.player.util;

import android.util.Log;

/**
 * Trace log of player milestones.
 */
public class TLogUtil {
    private static final String TAG = "PlayerTrace";

    public static void playLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
