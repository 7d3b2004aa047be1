/*
 * Fixed feature switches: both checks always report their feature as enabled.
 */
package com.alibaba.android.teleconf.operation;

public class TeleSwitchConfigManager {

    public static boolean isQuickStartCallOpen() {
        return true;
    }

    public static boolean isVideoNewEngineAllOpen() {
        return true;
    }
}
