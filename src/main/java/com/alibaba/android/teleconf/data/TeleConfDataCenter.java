/*
 * Provides the one lazily created TeleBaseConfData instance for the process, built with
 * double-checked locking on the class.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalkbase.utils.RimetLog;

public class TeleConfDataCenter extends TeleBaseConfData {
    /**
     * Volatile so that a thread passing the unlocked null check never sees a partly constructed
     * instance.
     */
    private static volatile TeleConfDataCenter instance;

    public static TeleConfDataCenter getInstance() {
        if (instance == null) {
            synchronized (TeleConfDataCenter.class) {
                if (instance == null) {
                    instance = new TeleConfDataCenter();
                }
            }
        }
        return instance;
    }

    /**
     * The TeleBaseConfData constructor runs reset, so the singleton starts in the terminated state
     * with -1 ids.
     */
    private TeleConfDataCenter() {

    }


    public void resetConf() {
        RimetLog.d("TeleConfDataCenter", "Reset conference object");
    }
}
