/*
 * Holds one process-wide playback rate in static fields, starting at 1.0, which callers set, read
 * and compare with the fixed default of 1.0.
 */
package com.calteno.open.video.util;

public class PlayRateUtil {

    private static float selectedPlayRate = 1.0f;
    private static float defaultPlayRate = 1.0f;

    public static float getSelectedPlayRate() {
        return selectedPlayRate;
    }

    public static boolean isDefaultPlayRate() {
        return selectedPlayRate == defaultPlayRate;
    }

    public static void setSelectedPlayRate(int selectedPlayRate) {
        PlayRateUtil.selectedPlayRate = selectedPlayRate;
    }


}
