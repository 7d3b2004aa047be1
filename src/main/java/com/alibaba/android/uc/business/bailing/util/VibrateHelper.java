/*
 * Vibrates the device for a duration or in a pattern. The last Vibrator fetched is kept in a
 * static field so stop() can cancel it. A null context does nothing, and a device without a
 * vibrator skips vibrating.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {

    private static Vibrator vibrator;

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }


    public static void vibrate(Context context, long milliseconds) {
        if (context == null) {
            return;
        }
        vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

        if (vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void vibrate(Context context, long[] pattern, int isRepeat) {
        if (context == null) {
            return;
        }
        vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

        if (vibrator.hasVibrator()) {
            // isRepeat is passed as the repeat index, so -1 plays the pattern once.
            vibrator.vibrate(pattern, isRepeat);
        }
    }
}
