/*
 * Plain data holder carrying a single package identifier string for a signal.
 */
package com.alibaba.android.rimet.sceneknife.signalbean;

public class EmotionSignalData {
    public String packageId;
}
